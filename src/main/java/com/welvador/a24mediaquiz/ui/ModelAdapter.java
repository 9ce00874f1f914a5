/*
 * Binds a list of Model items to list rows. A category item gets a category row and any other item
 * gets a quiz row, and each row keeps its child views in a ViewHolder stored as the view's tag. A
 * category thumbnail is looked up first in the model's cached bitmap, then in the image record for
 * its URL with a decoded file from the category directory, and only then downloaded by
 * FetchImageAsyncTask. That task decodes the bytes, passes them to SaveImageAsyncTask, which
 * stores a file and an image record through saveImage, and then calls notifyDataSetChanged so
 * getView runs again and shows the bitmap. The model's fetchingBitmap flag is shared state that
 * stops a second download for the same category while one is running.
 */
package com.welvador.a24mediaquiz.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvador.a24mediaquiz.R;
import com.welvador.a24mediaquiz.filesystem.Filesystem;
import com.welvador.a24mediaquiz.network.requests.NRequest;
import com.welvador.a24mediaquiz.persist.dao.ImageDMDAO;
import com.welvador.a24mediaquiz.persist.dao.impl.ImageDMDAOImpl;
import com.welvador.a24mediaquiz.persist.models.ImageDM;
import com.welvador.a24mediaquiz.persist.models.ModelDM;
import com.welvador.a24mediaquiz.ui.model.Category;
import com.welvador.a24mediaquiz.ui.model.Model;
import com.welvador.a24mediaquiz.ui.model.Quiz;

import java.util.List;
import java.util.Locale;

public class ModelAdapter extends ArrayAdapter<Model> {

    /**
     * Used to load the font assets for each newly inflated row.
     */
    private Context mContext;

    public ModelAdapter(Context context, int textViewResourceId, Model[] array) {
        super(context, textViewResourceId, array);
        mContext = context;
    }
    
    public ModelAdapter(Context context, int textViewResourceId, List<Model> list){
        super(context, textViewResourceId, list);
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final Model model = super.getItem(position);

        ViewHolder viewHolder = null;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);

            // The layout depends on the type of the item at this position, and the row is inflated
            // without being attached to the parent.
            convertView = inflater.inflate(model instanceof Category ?
               R.layout.category_list_item : R.layout.quiz_list_item, null, false);

            viewHolder = new ViewHolder();
            viewHolder.textView = (TextView) convertView.findViewById(R.id.textView);
            viewHolder.descTV = (TextView) convertView.findViewById(R.id.descTV);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
            viewHolder.pb = (ProgressBar) convertView.findViewById(R.id.progressBar);

            viewHolder.textView.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "CarbonBlock.ttf"));
            // findViewById returns null when the inflated layout has no descTV, so the typeface is
            // set only when one was found.
            if (viewHolder.descTV != null) viewHolder.descTV.setTypeface(Typeface.createFromAsset(mContext.getAssets(),
                    "Typo_Comica_demo.otf"));

            // Storing the holder as the tag lets a recycled view reuse these lookups in the branch
            // below instead of calling findViewById again.
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (model instanceof Category) {
        	
        	Category category = (Category)model;
            viewHolder.textView.setText(category.categoryName.toUpperCase(Locale.ENGLISH), TextView.BufferType.SPANNABLE);

            if (category.categoryBitmap == null) {
                boolean bitmapSet = false;
                // A recycled row still shows its last category's image until this one is found.
                viewHolder.imageView.setImageBitmap(null);

                // The cache key is the image URL plus the thumbnail dimension parameters.
                // FetchImageAsyncTask builds the same string when it saves, so a downloaded image
                // is found here on later calls.
                String url = category.categoryImageUrl + Model.thumbImageDimensionParams;
                ImageDMDAO imageDMDAO = new ImageDMDAOImpl();
                List<ModelDM> images = imageDMDAO.readField("imageUrl", url);
                if (!images.isEmpty()) {
                    // Only the first matching record is used.
                    ImageDM imageDM = (ImageDM) images.get(0);
                    Bitmap bitmap = BitmapFactory.decodeFile(Filesystem.getFileHandle(imageDM.imagePath,
                        Filesystem.Directory.CATEGORY_DIR).getPath());

                    // If decoding fails, the bitmap stays null on the model, so the next getView
                    // repeats this lookup.
                    category.categoryBitmap = bitmap;

                    viewHolder.imageView.setImageBitmap(category.categoryBitmap);
                    bitmapSet = (bitmap != null);

                    // A record whose file can't be decoded is deleted, so it is not found again
                    // and the download below can replace it.
                    if (!bitmapSet) imageDMDAO.delete(imageDM.id);
                }

                // The flag is set in onPreExecute, so rows redrawn while a download runs don't
                // start another one.
                if (!bitmapSet && !category.fetchingBitmap) {
                    new FetchImageAsyncTask(model, viewHolder.pb).execute();
                }
            } else {
            	viewHolder.imageView.setImageBitmap(category.categoryBitmap);
            }
            // A recycled row shows the spinner of the category it now holds.
            viewHolder.pb.setVisibility(category.fetchingBitmap ? View.VISIBLE : View.GONE);
        } else {
            Quiz quiz = (Quiz)model;
            viewHolder.textView.setText("Quiz #" + quiz.displayOrder, TextView.BufferType.SPANNABLE);
            viewHolder.descTV.setText(quiz.quizDescription);
        }

        return convertView;
    }
    
    /*
     *  View holder class
     */
    
    static class ViewHolder{
    	/**
    	 * descTV is only set when the inflated layout contains it.
    	 */
    	TextView textView, descTV;
    	ImageView imageView;
    	ProgressBar pb;
    }

    /*
     *  Image download task
     */
    
    private class FetchImageAsyncTask extends AsyncTask<Void, Void, Bitmap> {

        /**
         * The model whose flag and bitmap this task updates, and the progress bar of the row it
         * was started from.
         */
        Model uiModel;
        ProgressBar pb;

        public FetchImageAsyncTask(Model uiModel, ProgressBar pb) {
            this.uiModel = uiModel;
            this.pb = pb;
        }
        
        @Override
        protected void onPreExecute() {
        	
        	super.onPreExecute();
        	
        	// onPreExecute runs on the UI thread before the background work, so the flag is
        	// already set when getView checks it again.
        	this.uiModel.fetchingBitmap = true;
        	pb.setVisibility(View.VISIBLE);
        }

        @Override
        protected Bitmap doInBackground(Void... params) {

            // Built the same way as the lookup key in getView, so the saved record matches later
            // lookups.
            String url = ((Category)uiModel).categoryImageUrl + Model.thumbImageDimensionParams;
            Bitmap bmp = null;

            byte[] image = NRequest.fetchImage(url, 0);
            if (image != null) {

                bmp = BitmapFactory.decodeByteArray(image, 0, image.length);
                // The file write and record insert run in a separate task, so the decoded bitmap
                // is returned without waiting for them.
                new SaveImageAsyncTask(image, url, Filesystem.Directory.CATEGORY_DIR).execute();
            }

            return bmp;
        }

        @Override
        protected void onPostExecute(Bitmap bmp) {
            
        	// If the download or decode failed, the bitmap stays null and the flag is cleared, so
        	// the next getView retries the lookup and the download.
        	pb.setVisibility(View.GONE);
        	
            if (bmp != null) {
                ((Category)uiModel).categoryBitmap = bmp;
            }

            uiModel.fetchingBitmap = false;
            // Redrawing the list shows the bitmap in whichever row now holds this category, not in
            // a view that may have been recycled.
            notifyDataSetChanged();
        }
    }

    /*
     *  Save image asynchronously
     */
    
    private class SaveImageAsyncTask extends AsyncTask<Void, Void, Void> {

        byte[] image;
        String imageUrl;
        Filesystem.Directory imageDir;

        public SaveImageAsyncTask(byte[] image, String imageUrl, Filesystem.Directory imageDir) {
            this.image = image;
            this.imageUrl = imageUrl;
            this.imageDir = imageDir;
        }

        @Override  
        protected Void doInBackground(Void... params) {
            // save image
            saveImage(image, imageUrl, imageDir);
            return null;
        }
    }

    /**
     * Writes the bytes to a file named from the current time in milliseconds, then records the
     * URL, file name and byte length. The method is static synchronized, so concurrent saves run
     * one at a time.
     */
    public static synchronized void saveImage(byte[] image, String imageUrl, Filesystem.Directory imageDir) {

        String filename = "IMG_" + System.currentTimeMillis();

        // The record is created only when the write succeeds, so a failed write leaves no record
        // pointing at a missing file.
        if (Filesystem.writeToFile(Filesystem.getFileHandle(filename, imageDir), image)) {

            ImageDM imageDM = new ImageDM();
            imageDM.imagePath = filename;
            imageDM.imageSize = image.length;
            imageDM.imageUrl = imageUrl;

            new ImageDMDAOImpl().create(imageDM);
        }
    }
}
