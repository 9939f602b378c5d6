/*
 * Checks that MyJSONParser.parseFeed turns a JSON array of objects into ImgDetail items in order,
 * field by field, and that it gives null rather than a partial list when the input is not an array
 * or an item lacks a field.
 */
package com.norrovel.tarun.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.norrovel.tarun.model.ImgDetail;

import org.junit.Test;

import java.util.List;

public class MyJSONParserTest {

    @Test
    public void anArrayOfArticlesBecomesImgDetails() {
        List<ImgDetail> feed = MyJSONParser.parseFeed(
                "[{\"pid\":7,\"name\":\"वारी\",\"image\":\"7.jpg\",\"description\":\"d\"},"
                        + "{\"pid\":8,\"name\":\"n\",\"image\":\"8.jpg\",\"description\":\"e\"}]");
        assertEquals(2, feed.size());
        assertEquals(7, feed.get(0).getPid());
        assertEquals("वारी", feed.get(0).getName());
        assertEquals("7.jpg", feed.get(0).getImage());
        assertEquals("e", feed.get(1).getDescription());
    }

    @Test
    public void malformedInputGivesNull() {
        assertNull(MyJSONParser.parseFeed("{\"pid\":7}"));
        // This item has no description, so one missing field makes the whole result null.
        assertNull(MyJSONParser.parseFeed("[{\"pid\":7,\"name\":\"n\",\"image\":\"7.jpg\"}]"));
    }
}
