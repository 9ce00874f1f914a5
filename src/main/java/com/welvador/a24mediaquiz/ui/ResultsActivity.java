/*
 * Shows the outcome of a finished game, read from intent extras keyed by the public constants,
 * alongside the current quiz from Application and the user's total score from DatabaseManager. On
 * each focus gain the video thumbnail comes from the quiz's cached bitmap, then from a stored
 * image record and file in the video directory, and otherwise from FetchVideoImageAsyncTask, which
 * downloads, saves and shows it. The fetchingVideoThumb flag stops a second download while one is
 * running. Tapping the thumbnail opens the quiz video only after a completed game with full score;
 * otherwise a message dialog explains the rule. The buttons either replay the game or return to
 * MainActivity.
 */
package com.welvador.a24mediaquiz.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvador.a24mediaquiz.R;
import com.welvador.a24mediaquiz.application.Application;
import com.welvador.a24mediaquiz.filesystem.Filesystem;
import com.welvador.a24mediaquiz.network.requests.NRequest;
import com.welvador.a24mediaquiz.persist.DatabaseManager;
import com.welvador.a24mediaquiz.persist.dao.ImageDMDAO;
import com.welvador.a24mediaquiz.persist.dao.impl.ImageDMDAOImpl;
import com.welvador.a24mediaquiz.persist.models.ImageDM;
import com.welvador.a24mediaquiz.persist.models.ModelDM;
import com.welvador.a24mediaquiz.sound.Effects;
import com.welvador.a24mediaquiz.ui.model.Model;
import com.welvador.a24mediaquiz.ui.model.Quiz;

import java.util.List;

public class ResultsActivity extends Activity {

    /**
     * Intent extra keys read in onCreate. A missing int extra defaults to 0 and a missing
     * completion flag defaults to false.
     */
    public static final String COMPLETION_TIME = "COMPLETION_TIME";
    public static final String BEST_TIME = "BEST_TIME";
    public static final String SCORE = "SCORE";
    public static final String BEST_SCORE = "BEST_SCORE";
    public static final String COMPLETED_GAME = "COMPLETED_GAME";

    private int bestScore, userScore, completionTime, bestTime;
    private ProgressBar progressBar;
    private ImageView videoImageView, playIconIV;
    private boolean completedGame, fetchingVideoThumb;

    Quiz quiz;

    private Button replayButton, proceedButton;
    private TextView scoreTV, bestScoreTV, totalScoreTV, durationTV, titleView, bestTimeTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_results);

        completionTime = getIntent().getIntExtra(COMPLETION_TIME, 0);
        bestTime = getIntent().getIntExtra(BEST_TIME, 0);
        userScore = getIntent().getIntExtra(SCORE, 0);
        bestScore = getIntent().getIntExtra(BEST_SCORE, 0);
        completedGame = getIntent().getBooleanExtra(COMPLETED_GAME, false);
        quiz = Application.getInstance().getQuiz();

        replayButton = (Button) findViewById(R.id.replayButton);
        proceedButton = (Button) findViewById(R.id.proceedButton);
        titleView = (TextView) findViewById(R.id.titleView);
        scoreTV = (TextView) findViewById(R.id.scoreTV);
        bestScoreTV = (TextView) findViewById(R.id.bestScoreTV);
        durationTV = (TextView) findViewById(R.id.durationTV);
        totalScoreTV = (TextView) findViewById(R.id.totalScoreTV);
        bestTimeTV = (TextView) findViewById(R.id.bestTimeTV);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        videoImageView = (ImageView) findViewById(R.id.videoImageView);
        playIconIV = (ImageView) findViewById(R.id.playIcon);

        // Set custom typefaces
        Typeface tf = Typeface.createFromAsset(getAssets(), "CarbonBlock.ttf");
        titleView.setTypeface(tf);
        replayButton.setTypeface(tf);
        proceedButton.setTypeface(tf);
        ((TextView) findViewById(R.id.textView1)).setTypeface(tf);

        // Clicking the video image
        videoImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    // The video unlocks only for a completed game with the maximum score. For
                    // example, with quizScore 10, a score of 10 opens the video and a score of 9
                    // shows the dialog.
                    if (completedGame && userScore == quiz.quizScore) {

                        // ACTION_VIEW with an mp4 type lets any installed player handle the URL.
                        // If none exists, ActivityNotFoundException is caught and the tap does
                        // nothing.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.parse(quiz.videoUrl), "video/mp4");
                        startActivity(intent);

                    } else showMessageDialog("Complete all the quiz questions correctly to unlock this video.");

                } catch (ActivityNotFoundException e) {
                }
            }
        });

        // Set texts
        durationTV.setText(completedGame ? String.valueOf(completionTime) + "s" : "-");
        // The score is shown against the quiz maximum, e.g. "7/10". The duration above shows "-"
        // when the game was not completed.
        scoreTV.setText(userScore + "/" + quiz.quizScore);
        bestScoreTV.setText(String.valueOf(bestScore));
        bestTimeTV.setText(String.valueOf(bestTime) + "s");
        // The total comes from the stored user record, not from this game's extras.
        totalScoreTV.setText(String.valueOf(DatabaseManager.getInstance(true).getUserDM().score));
    }

    /**
     * Shows the message in a dialog that only its OK button can close, because the dialog ignores
     * Back.
     */
    public void showMessageDialog(String message) {

        final Dialog dialog = getDialogInstance();
        View contentView = LayoutInflater.from(this).inflate(R.layout.message_dialog, null);
        TextView messageTV = (TextView) contentView.findViewById(R.id.messageTV);
        messageTV.setText(message);

        Button okBt = (Button) contentView.findViewById(R.id.okButton);

        messageTV.setTypeface(Typeface.createFromAsset(getAssets(), "Typo_Comica_demo.otf"));
        okBt.setTypeface(Typeface.createFromAsset(getAssets(), "CarbonBlock.ttf"));

        okBt.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The dialog is declared final so this listener can dismiss it.
                dialog.dismiss();
            }
        });

        dialog.setContentView(contentView);
        dialog.show();
    }

    private Dialog getDialogInstance() {

        // A Dialog subclass sizes its window in onCreate and disables Back.
        Dialog dialog = new Dialog(this, R.style.transparent_dialog) {

            @Override
            protected void onCreate(Bundle savedInstanceState) {

                super.onCreate(savedInstanceState);

                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);

                // The width is 80% of the screen width, e.g. 1080 px gives 864 px, and the height
                // wraps the content.
                int w = (int) (metrics.widthPixels * 0.8);
                int h = ViewGroup.LayoutParams.WRAP_CONTENT;

                getWindow().setLayout(w, h);
            }

            @Override
            public void onBackPressed() {
                // Do nothing
            }
        };

        return dialog;
    }

    public void handleButton(View v) {

        switch (v.getId()) {
            case R.id.replayButton:
                Effects.getInstance().playFx("button.mp3");
                Intent intent = new Intent(this, GameActivity.class);
                startActivity(intent);
                // Finishing here means Back from the new game doesn't return to these old results.
                finish();
                break;

            case R.id.proceedButton:
                Effects.getInstance().playFx("button.mp3");
                intent = new Intent(getApplicationContext(), MainActivity.class);
                // CLEAR_TOP removes the activities above an existing MainActivity in the task,
                // including this one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // The thumbnail lookup runs on every focus gain and ends early when the quiz already holds
        // a bitmap.
        if (hasFocus) {

            if (quiz.videoBitmap == null) {

                boolean bitmapSet = false;

                // The key is the video image URL plus the video dimension parameters, the same
                // string the download task saves under.
                String url = quiz.videoImageUrl + Model.videoImageDimensionParams;
                ImageDMDAO imageDMDAO = new ImageDMDAOImpl();
                List<ModelDM> images = imageDMDAO.readField("imageUrl", url);
                if (!images.isEmpty()) {

                    ImageDM imageDM = (ImageDM) images.get(0);
                    Bitmap bitmap = BitmapFactory.decodeFile(Filesystem.getFileHandle(imageDM.imagePath,
                        Filesystem.Directory.VIDEO_DIR).getPath());

                    quiz.videoBitmap = bitmap;

                    videoImageView.setImageBitmap(quiz.videoBitmap);
                    bitmapSet = (bitmap != null);

                    // A record whose file can't be decoded is deleted, so the download below
                    // replaces it.
                    if (!bitmapSet) imageDMDAO.delete(imageDM.id);
                }

                // The flag is set in onPreExecute and cleared in onPostExecute, so only one
                // download runs at a time.
                if (!bitmapSet && !fetchingVideoThumb) {
                    new FetchVideoImageAsyncTask().execute();
                }

            } else {
                videoImageView.setImageBitmap(quiz.videoBitmap);
            }
        }
    }

    /*
     *  Image download task
     */

    private class FetchVideoImageAsyncTask extends AsyncTask<Void, Void, Bitmap> {

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread. The progress bar replaces the play icon while the download
            // runs.
            fetchingVideoThumb = true;
            progressBar.setVisibility(View.VISIBLE);
            playIconIV.setVisibility(View.GONE);
        }

        @Override
        protected Bitmap doInBackground(Void... params) {

            String url = quiz.videoImageUrl + Model.videoImageDimensionParams;
            Filesystem.Directory imageDir = Filesystem.Directory.VIDEO_DIR;
            Bitmap bitmap = null;

            byte[] image = NRequest.fetchImage(url, 0);
            if (image != null) {

                // The file is named from the current time in milliseconds.
                String filename = "IMG_" + System.currentTimeMillis();

                // The record is stored only if the write succeeds. The bytes are decoded either
                // way, so the thumbnail still shows even when saving fails.
                if (Filesystem.writeToFile(Filesystem.getFileHandle(filename, imageDir), image)) {

                    ImageDM imageDM = new ImageDM();
                    imageDM.imagePath = filename;
                    imageDM.imageSize = image.length;
                    imageDM.imageUrl = url;

                    new ImageDMDAOImpl().create(imageDM);
                }

                bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
            }

            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bmp) {

            // The controls are restored either way. On failure, videoBitmap stays null, so the
            // next focus gain retries the lookup and the download.
            fetchingVideoThumb = false;
            progressBar.setVisibility(View.GONE);
            playIconIV.setVisibility(View.VISIBLE);

            if (bmp != null) {

                quiz.videoBitmap = bmp;
                videoImageView.setImageBitmap(bmp);
            }
        }
    }
}
