/*
 * Uploads one saved crash report in the background and then removes it. run reads the whole file
 * through CrashReporter2.readFile and builds a URL-encoded UTF-8 form from the text, a fixed mode
 * value and a subject made from the reporter's appName. It posts that form with Apache HttpClient.
 * The file is deleted in a finally block, so it is removed whether the post succeeds, fails with
 * an IOException, or is skipped because the file could not be read.
 */
package app.ads;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

final class CrashReportSender implements Runnable {

	final CrashReporter2 reporter;

	private final File file;

	private final CrashReporter2.SendTag listener;

        /*pp*/ CrashReportSender(CrashReporter2 reporter, 
		final File file, final CrashReporter2.SendTag listener) {
		this.reporter=reporter;
            this.file = file;
            this.listener = listener;
        }

        @Override
        public final void run() {
            try {
		{
            final List<NameValuePair> nvps = new ArrayList<NameValuePair>();
            String body=null;

            // readFile returns null when the file cannot be opened or read. In that case no
            // request is made, but the finally block still deletes the file.
            if((body=CrashReporter2.readFile(file)) !=null){
                nvps.add(new BasicNameValuePair("body", body));
                nvps.add(new BasicNameValuePair("mode", "reg"));
                // With appName "App(ja)" the subject becomes "[App(ja)] Crash Report".
                nvps.add(new BasicNameValuePair("subj", "[" + reporter.appName + "] "
                        + "Crash Report"));
                try {
                    // The system property "report.url" points the report elsewhere.
                    final HttpPost httppost = new HttpPost(System.getProperty(
                            "report.url", "http://reports.example/report.php"));

                    UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nvps, "UTF-8");

                    httppost.setEntity(entity);

                    DefaultHttpClient httpclient = new DefaultHttpClient();

                    // The response is neither checked nor read. I/O failures fall into the catch
                    // below, and the report is deleted anyway.
                    httpclient.execute(httppost);
                } catch (IOException e) {
                    // もう本当にどうしようもない
                }
	        }
	        }
            } finally {
                // ログファイルを削除
           file.delete();
        }
    }
}
