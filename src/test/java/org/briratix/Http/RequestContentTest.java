package org.briratix.Http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RequestContentTest {

    @Test
    public void dispositionGivesTheFieldAndFileName() {
        RequestContent.Disposition file = RequestContent.getDisposition("Content-Disposition: form-data; name=\"f\"; filename=\"a.txt\"");
        assertEquals("f", file.getName());
        assertEquals("a.txt", file.getFilename());
        assertTrue(file.isFile());

        RequestContent.Disposition field = RequestContent.getDisposition("Content-Disposition: form-data; name=\"note\"");
        assertEquals("note", field.getName());
        assertFalse(field.isFile());

        assertNull(RequestContent.getDisposition("Content-Type: text/plain; name=\"x\""));
    }

    @Test
    public void anUnquotedOneLetterNameIsKept() {
        assertEquals("a", RequestContent.getDisposition("Content-Disposition: form-data; name=a").getName());
    }
}
