/*
 * Exercises the upload, download and path helpers against servlet request and response objects
 * that are built as dynamic proxies over byte streams in memory. The upload tests feed
 * hand-written multipart bodies to UploadParser, then save the parsed file with and without
 * automatic renaming. The download test records the headers set on the response together with the
 * bytes written to it. The last test checks path normalising and the stripping of file extensions.
 */
package org.cylenor.commons.websmart;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.cylenor.commons.util.FileSystem;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WebsmartTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Only the content type, the content length and the input stream are answered; any other
     * request method returns null.
     */
    static HttpServletRequest request(String contentType, byte[] body) {
        ByteArrayInputStream in = new ByteArrayInputStream(body);
        ServletInputStream sin = new ServletInputStream() {
            public int read() { return in.read(); }
            public int read(byte[] b, int off, int len) { return in.read(b, off, len); }
            // The stream counts as finished once every byte of the body has been read.
            public boolean isFinished() { return in.available() == 0; }
            public boolean isReady() { return true; }
            public void setReadListener(ReadListener l) { }
        };
        return (HttpServletRequest) Proxy.newProxyInstance(WebsmartTest.class.getClassLoader(), new Class[] {HttpServletRequest.class},
                (proxy, m, args) -> {
                    switch (m.getName()) {
                    case "getContentType": return contentType;
                    case "getContentLength": return body.length;
                    case "getInputStream": return sin;
                    default: return null;
                    }
                });
    }

    @Test
    public void uploadParsesFieldsAndSavesFile() throws Exception {
        String b = "----b1";
        // Each part starts with "--" plus the boundary, and the closing delimiter adds a trailing
        // "--". The body holds one text field "title" and one file part "doc" whose content is the
        // five bytes "hello".
        String body = "--" + b + "\r\nContent-Disposition: form-data; name=\"title\"\r\n\r\nreport\r\n"
                + "--" + b + "\r\nContent-Disposition: form-data; name=\"doc\"; filename=\"a.txt\"\r\nContent-Type: text/plain\r\n\r\nhello\r\n"
                + "--" + b + "--\r\n";
        // ISO-8859-1 maps each character to one byte, so the content length the proxy reports
        // matches the body exactly.
        UploadParser parser = new UploadParser(request("multipart/form-data; boundary=" + b, body.getBytes("ISO-8859-1")));
        assertEquals("report", parser.getParameter("title"));
        FormFile file = parser.getFile("doc");
        // The size is 5 because the CRLF before the next delimiter belongs to the delimiter, not
        // to the file.
        assertEquals(5, file.size());
        String dir = tmp.getRoot().getPath();
        file.save(dir, "a.txt", FormFile.BYTE_IO_MODE);
        assertEquals("hello", new String(Files.readAllBytes(new File(dir, "a.txt").toPath())));

        // Since a.txt now exists, AUTO_RENAME inserts "-", the date and "-1" before the extension,
        // giving a-<year><month><day>-1.txt.
        file.save(dir, "a.txt", FormFile.BYTE_IO_MODE, FormFile.AUTO_RENAME);
        Calendar now = Calendar.getInstance();
        // Calendar months count from zero, hence the +1; the parts are joined without zero
        // padding, so the expected name follows whatever form the save code uses.
        String date = "" + now.get(Calendar.YEAR) + (now.get(Calendar.MONTH) + 1) + now.get(Calendar.DATE);
        assertTrue(new File(dir, "a-" + date + "-1.txt").isFile());

        // The dot sits in the directory name, not in the file name "readme", so the suffix has to
        // be appended at the end of the name rather than cut in at that dot.
        File dotted = tmp.newFolder("v1.2");
        file.save(dotted.getPath(), "readme", FormFile.BYTE_IO_MODE);
        file.save(dotted.getPath(), "readme", FormFile.BYTE_IO_MODE, FormFile.AUTO_RENAME);
        assertTrue(new File(dotted, "readme-" + date + "-1").isFile());
    }

    /**
     * The timeout ends the test if the parser keeps looping on a body that stops early.
     */
    @Test(timeout = 5000)
    public void uploadEndsAtTheLastBoundary() throws Exception {
        String head = "--b1\r\nContent-Disposition: form-data; name=\"title\"\r\n\r\nreport";
        // The closing delimiter has no CRLF after it, and the field still parses.
        UploadParser parser = new UploadParser(request("multipart/form-data; boundary=b1", (head + "\r\n--b1--").getBytes("ISO-8859-1")));
        assertEquals("report", parser.getParameter("title"));
        // Without a closing boundary, the unterminated part yields an empty string rather than the
        // text read so far.
        parser = new UploadParser(request("multipart/form-data; boundary=b1", (head + " and more text").getBytes("ISO-8859-1")));
        assertEquals("", parser.getParameter("title"));
    }

    @Test
    public void downloadSendsFile() throws Exception {
        File f = tmp.newFile("d.txt");
        Files.write(f.toPath(), "content".getBytes());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Collects everything that DownloadFile writes, so the body can be compared with the file.
        ServletOutputStream sout = new ServletOutputStream() {
            public void write(int c) { out.write(c); }
            public boolean isReady() { return true; }
            public void setWriteListener(WriteListener l) { }
        };
        Map<String, Object> headers = new HashMap<>();
        HttpServletResponse resp = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {HttpServletResponse.class},
                (proxy, m, args) -> {
                    if (m.getName().equals("getOutputStream")) return sout;
                    // Each call that has arguments is recorded under the method name, with the
                    // first argument added when there are two (for example
                    // "setHeader:Content-Disposition"); the stored value is the last argument.
                    if (args != null) headers.put(m.getName() + (args.length > 1 ? ":" + args[0] : ""), args[args.length - 1]);
                    return null;
                });
        DownloadFile.download(resp, f.getPath());
        assertEquals("content", out.toString());
        // "content" is 7 bytes, recorded as a boxed Integer.
        assertEquals(7, headers.get("setContentLength"));
        assertEquals("application/x-msdownload", headers.get("setContentType"));
        assertEquals("attachment;filename=d.txt", headers.get("setHeader:Content-Disposition"));
    }

    @Test
    public void normalizeFoldsPath() {
        // The Java literal holds two backslashes. Backslashes become "/", repeated separators
        // collapse, "." is dropped, ".." removes "b", and a leading "/" is added, which gives
        // "/a/c/d".
        assertEquals("/a/c/d", FileSystem.normalize("a\\\\b/../c/./d"));
        // A ".." that climbs above the root yields null.
        assertNull(FileSystem.normalize("/../x"));
        // parseFileName returns the name without its extension.
        assertEquals("report", FileSystem.parseFileName("report.pdf"));
    }
}
