/*
 * Static helpers for synchronous server calls. One POST goes through Apache DefaultHttpClient with
 * a form-encoded body, the other through URLConnection with a Base64 body, and both read the reply
 * into one string via getStringFromInputStream. The network methods block until the reply is read.
 */
package com.jalvivo.gcm;

import android.util.Base64;
import android.util.Log;

import com.jalvivo.gcm.bc.AESCipher;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

public class Utils {
    /**
     * Delegates to AESCipher.AESFastEncrypt with an empty key, which that method replaces with
     * MASTER_KEY; any failure comes back as the string "false".
     */
    public static String rsaEncrypt(String inputString)
    {
        return AESCipher.AESFastEncrypt(inputString, "");
    }

    public static String postJSONStringFromURLbyparams(String path, List <NameValuePair> params) throws ClientProtocolException, IOException
    {
        String vRet = null;
        CredentialsProvider credProvider = new BasicCredentialsProvider();
        // AuthScope with ANY_HOST and port -1 matches every host and port, so these credentials
        // answer any challenge this client receives.
        credProvider.setCredentials(
                new AuthScope(AuthScope.ANY_HOST, -1),
                new UsernamePasswordCredentials("administrator", "PASSWORD_PLACEHOLDER"));

        DefaultHttpClient httpclient = new DefaultHttpClient();
        httpclient.setCredentialsProvider(credProvider);
        HttpPost httppost = new HttpPost(path);
        httppost.setHeader("Content-Type", "text/plain");

        httppost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

        // 30000 ms, i.e. 30 seconds, to connect; no socket read timeout is set here.
        HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 30000); 

        HttpResponse response = httpclient.execute(httppost);
        if (response != null)
        {
            InputStream recieved_information = response.getEntity().getContent();
            vRet = getStringFromInputStream(recieved_information);
        }
        // Shutting down the connection manager closes the connection, so it must come after the
        // body stream has been read.
        httpclient.getConnectionManager().shutdown();
        return vRet;
    }//postJSONStringFromURLbyparams

    public static String pasrseUrl(String url, String urlParameters)
    {
        String vRet = "";
        try {
            // URL
            final URL url1 = new URL(url);
            // The credentials are given only to the host called here, not to any other that asks.
            Authenticator.setDefault (new Authenticator() {
                // setDefault replaces the JVM-wide authenticator, so this check runs for every
                // later challenged connection in the process, not only this one.
                protected PasswordAuthentication getPasswordAuthentication() {
                    if (!url1.getHost().equalsIgnoreCase(getRequestingHost())) {
                        return null;
                    }
                    return new PasswordAuthentication("administrator", "PASSWORD_PLACEHOLDER".toCharArray());
                }
            });
            // The body is urlParameters in the platform charset, Base64 with NO_WRAP so there are
            // no line breaks, then URL-encoded below: "a" becomes "YQ==" and is sent as
            // "YQ%3D%3D".
            String data = Base64.encodeToString(urlParameters.getBytes(), Base64.NO_WRAP);
            Log.d("aaa", "aaa base64:" + data);

            // Send data
            URLConnection conn = url1.openConnection();
            conn.setDoOutput(true);

            conn.setRequestProperty ("Content-Type", "text/plain");
            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
            wr.write( URLEncoder.encode( data, "UTF-8" ) );
            wr.flush();
            wr.close();
            // Get the response
            InputStream is = conn.getInputStream();
            vRet = getStringFromInputStream(is);
            is.close();
            Log.d("ssss", "ssss:" + vRet);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including an HTTP error status raised by getInputStream, is reported as
            // an empty string, so callers cannot tell it from an empty reply.
            vRet = "";
        }
        return vRet;
    }
    /**
     * Joins all lines with their terminators removed, so "a\nb" becomes "ab". Decoding uses the
     * platform charset. An IOException returns what was read so far, and closing the reader also
     * closes is.
     */
    public static String getStringFromInputStream(InputStream is) {

        BufferedReader br = null;
        StringBuilder sb = new StringBuilder();

        String line;
        try {

            br = new BufferedReader(new InputStreamReader(is));
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return sb.toString();

    }
}
