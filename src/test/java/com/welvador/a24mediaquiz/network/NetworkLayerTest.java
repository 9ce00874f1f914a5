/*
 * Checks the request classes against the test quiz server. Paged, single-record and query reads
 * come back as server model objects, and images come scaled to the size named in their URL. With
 * the server gone, both kinds of request give null rather than throwing.
 */
package com.welvador.a24mediaquiz.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.welvador.a24mediaquiz.AppTestCase;
import com.welvador.a24mediaquiz.network.requests.NRead;
import com.welvador.a24mediaquiz.network.requests.NReadFK;
import com.welvador.a24mediaquiz.network.requests.NReadQuery;
import com.welvador.a24mediaquiz.network.requests.NRequest;
import com.welvador.a24mediaquiz.server.persist.models.CategoryDM;
import com.welvador.a24mediaquiz.server.persist.models.ChangeLogDM;
import com.welvador.a24mediaquiz.server.persist.models.QuizQuestionDM;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

public class NetworkLayerTest extends AppTestCase {

    @Test
    public void requestsAreFramedAndDecodedIntoServerModels() throws Exception {
        startServer();

        // Reads top-level categories (parentId 0) ordered by displayOrder, starting at server
        // index 5. The server has seven of them, as the category list test shows, so only the
        // sixth and seventh come back.
        NRequest.HandleRequestRet page = new NReadFK(Collections.singletonList("parentId"),
                Collections.<Object>singletonList(0), "displayOrder", 0, 5, 5, 1).handleRequest();
        assertEquals(5, page.serverStartIndex);
        assertEquals(2, page.readRecords.size());
        CategoryDM art = (CategoryDM) page.readRecords.get(1);
        // The accented names check that the reply's text is decoded without losing non-ASCII
        // letters.
        assertEquals("Art", art.categoryName);
        assertEquals("Painters and their works, from Dürer to Miró", art.categoryDescription);
        assertEquals(7, art.displayOrder);
        assertEquals("http://images.example/category/7.png?v=1", art.categoryThumbnailImageUrl);

        QuizQuestionDM question = (QuizQuestionDM) new NRead(3, 3).handleRequest().readRecords.get(0);
        assertEquals("[Sci-fi] Which film features the ship Nostromo?", question.question);
        // Server-side questions hold their choices as a list. Answer 3 picks the third choice,
        // Alien, so answers count from one.
        assertEquals(Arrays.asList("Titanic", "Jaws", "Alien"), question.choices);
        assertEquals(3, question.answer);

        // The condition matches every change-log row in the server's data. There are two, and the
        // first is an update.
        NRequest.HandleRequestRet log = new NReadQuery(
                "SELECT changelogdm.* FROM changelogdm WHERE changelogdm.createdDateTimeStamp + 0 > 0",
                "createdDateTimeStamp", 0, 0, 1000, 102).handleRequest();
        assertEquals(2, log.readRecords.size());
        assertEquals(ChangeLogDM.OP_TYPE_UPDATE, ((ChangeLogDM) log.readRecords.get(0)).opType);
    }

    @Test
    public void imagesComeInTheAskedSize() throws Exception {
        startServer();

        // The sw and sl values in the URL ask for 30 by 20 pixels, and the decoded bitmap must
        // have exactly that size.
        byte[] png = NRequest.fetchImage("http://images.example/category/1.png?v=1&sw=30&sl=20", 0);
        Bitmap bitmap = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertArrayEquals(new int[] {30, 20}, new int[] {bitmap.getWidth(), bitmap.getHeight()});
    }

    @Test
    public void aFailedRequestGivesNull() throws Exception {
        // Stopping right after starting leaves the proxy settings pointing at a closed port, so
        // both requests below fail.
        startServer();
        stopServer();

        assertNull(new NRead(1, 1).handleRequest());
        assertNull(NRequest.fetchImage("http://images.example/category/1.png?v=1&sw=30&sl=20", 0));
    }
}
