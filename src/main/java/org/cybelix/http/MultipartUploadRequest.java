/*
 * Uploads one file as a multipart/form-data POST, followed by any POST-filed parameters as extra
 * text parts, and returns the server's reply text in a StringResponse. execute replaces the
 * inherited request flow. It takes the URL from getUrlWithParams, which for POST is the bare URL,
 * streams the body through upload and reads the reply. Any I/O error is printed and yields null.
 */
package org.cybelix.http;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

public class MultipartUploadRequest extends HttpRequest{


    private String filePath;

    private String contentType2;


    private static final String DASH = "--";

    private static final String CRLF = "\r\n";

    /**
     * Delimiter between parts; it must not occur inside the file or parameter values, or the body
     * would be split there.
     */
    private static final String BOUNDARY = "AaB03x87yxdkjnxvi7";

    /**
     * Forces POST, so parameters added through addParam land in the POST map that upload writes as
     * form parts.
     */
    public MultipartUploadRequest(String url, String filePath, String contentType2) {

        setUrl(url);
        setMethod("POST");

        this.filePath = filePath;
        this.contentType2 = contentType2;
    }


    @Override
    public Response2 execute() {

        try {
            String s = upload(new URL(getUrlWithParams()), new File(filePath), contentType2);
            return new StringResponse(getPayload(), s);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }


    private String upload(URL url, File file, String file_media_type) throws IOException{

        HttpURLConnection conn = null;
        DataOutputStream dos = null;
        String lineEnd = CRLF;
        String twoHyphens = DASH;
        String boundary =  BOUNDARY;
        int bytesRead, bytesAvailable, bufferSize;
        byte[] buffer;
        // Ceiling of 20480 bytes for the copy buffer.
        int maxBufferSize = 1 * 1024 * 20;


        FileInputStream fis = null;
        try {

            // Open a HTTP connection to the URL
            conn = (HttpURLConnection) url.openConnection();

            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);

            conn.setRequestMethod("POST");

            // The boundary declared here must match the delimiter lines written into the body.
            conn.setRequestProperty("Content-Type", "multipart/form-data;BOUNDARY=" + boundary);

            dos = new DataOutputStream(conn.getOutputStream());

            //begin file upload
            dos.writeBytes(twoHyphens + boundary + lineEnd);
            // The filename comes from file.toString(), which is the path as given rather than just
            // its last segment.
            dos.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.toString() + "\"" + lineEnd);
            dos.writeBytes("Content-Type: " + file_media_type + lineEnd);
            dos.writeBytes(lineEnd);

            // buffer sized to the file, capped at maxBufferSize and never empty
            fis = new FileInputStream(file);

            bytesAvailable = (int) file.length();
            // A 5000-byte file gets a 5000-byte buffer and a 100000-byte file gets 20480. An empty
            // file gets 1, so the array is never zero-length.
            bufferSize = Math.max(1, Math.min(bytesAvailable, maxBufferSize));
            buffer = new byte[bufferSize];

            // read file and write it into form...
            bytesRead = fis.read(buffer);

            // read returns -1 only at end of file; a short read writes only the bytes it got.
            while (bytesRead != -1) {
                dos.write(buffer, 0, bytesRead);
                bytesRead = fis.read(buffer);
            }

            Map<String, NameValuePair> map = getPostParams();
            if (map != null) {
                for (Map.Entry<String, NameValuePair> e : map.entrySet()) {
                    // Each extra part opens with a CRLF that ends the previous part's data, then a
                    // boundary line.
                    dos.writeBytes(lineEnd);
                    dos.writeBytes(twoHyphens + boundary + lineEnd);
                    dos.writeBytes("Content-Disposition: form-data; name=\"" + e.getKey() + "\"" + lineEnd);
                    dos.writeBytes(lineEnd);
                    // Values go out as UTF-8, while header lines go through writeBytes, which
                    // keeps only the low byte of each char.
                    dos.write(e.getValue().getValue().getBytes("UTF-8"));
                }
            }

            // The closing delimiter is the boundary followed by two extra dashes.
            dos.writeBytes(lineEnd);
            dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

            dos.flush();


        } finally {

            // Closing the output stream completes the request body before the response is read
            // below.
            if (fis != null) fis.close();
            if (dos != null) dos.close();
        }

        DataInputStream is = null;
        BufferedReader reader = null;
        try {

            is = new DataInputStream(conn.getInputStream());
            // Each line is followed by '\n' and decoded with the platform default charset.
            reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
            return sb.toString();
        } finally {
            // Both wrappers read the connection's input stream, so both closes reach it.
            if (is != null) is.close();
            if (reader != null) reader.close();
        }
    }

}
