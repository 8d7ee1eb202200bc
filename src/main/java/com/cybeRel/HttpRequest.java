/*
 * Runs HTTP GET, POST and file downloads on background threads and reports each result through a
 * callback, passing the caller's cbkObj back unchanged. Get, Post and Download each start a new
 * Thread that calls the static sendGet or sendPost, or the instance method downLoadFromUrl, and
 * the callback then runs on that worker thread. A download keeps its HttpURLConnection in the
 * instance field conn so that DownloadCancel, called from another thread, can disconnect it; since
 * the field is overwritten, one instance tracks only the download that set it last. The private
 * ProgressTask picks the same operations by a string key inside an AsyncTask.
 */
package com.cybeRel;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class HttpRequest {
    private static final String TAG = "HttpRequest";

    /**
     * Common base type, so ProgressTask can hold either callback kind and choose the call with
     * instanceof.
     */
    public interface HttpCbk{

    }

    /**
     * Receives the response body; when sendGet or sendPost catches an exception it gets whatever
     * was read before the failure, often the empty string.
     */
    public interface RequestCbk extends HttpCbk{
        public void onHttpRequestCbk(Object cbkDat,String aResult);
    }


    /**
     * Despite its name, aPercentage is passed as a fraction: progress calls send read bytes
     * divided by total, and success sends 1.0.
     */
    public interface DownloadCbk extends HttpCbk{
        /**
         * 下载回调
         * @param aState 0:进度 1:成功  -1:失败 -2:异常
         * @param aPercentage 进度百分比  当aState小于0时 aPercentage无意义
         * @param cbkDat 回调数据
         */
        public void onHttpDownloadCbk(Object cbkDat,int aState, double aPercentage);
    }



    /**
     * Values matched against params[0] in ProgressTask.doInBackground to choose the operation.
     */
    private static final String eGetKey = "eGetKey";
    private static final String ePostKey = "ePostKey";
    private static final String eDownloadKey = "eDownloadKey";

    /**
     * Assigned by downLoadFromUrl, used by DownloadCancel, and set back to null in
     * downLoadFromUrl's finally block.
     */
    private HttpURLConnection conn = null;

    public HttpRequest()
    {
    }


    /**
     * The timeout reaches only setConnectTimeout and only when above zero. aCbk is called without
     * a null check, so it must not be null, and it runs on the new worker thread, not the
     * caller's.
     */
    public void Get(final String aUrl,Object cbkObj,final int timeOutMs,RequestCbk aCbk){
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                String res = sendGet(aUrl,timeOutMs);

                aCbk.onHttpRequestCbk(cbkObj,res);
            }
        }).start();

    }


    /**
     * Same as the timed overload but calls sendGet(url), which passes -1 so the connection keeps
     * its default connect timeout.
     */
    public void Get(final String aUrl,Object cbkObj,RequestCbk aCbk)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                String res = sendGet(aUrl);
                aCbk.onHttpRequestCbk(cbkObj,res);

            }
        }).start();

    }

    /**
     * aJson is written as the raw request body; the response text goes to aCbk on the worker
     * thread.
     */
    public void Post(final String aUrl,final String aJson,Object cbkObj,RequestCbk aCbk)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                String res = sendPost(aUrl,aJson);

                aCbk.onHttpRequestCbk(cbkObj, res);

            }
        }).start();
    }

    /**
     * 下载url中的数据
     */
    public void Download(final String aUrl,final String aSavePath,Object cbkObj,DownloadCbk aCbk)
    {
        // Returns at once; all DownloadCbk calls come from this worker thread.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                downLoadFromUrl(aUrl,aSavePath,cbkObj,aCbk);
            }
        }).start();

    }

    /**
     * Disconnecting closes the live connection; if the worker's pending read then fails,
     * downLoadFromUrl takes its catch path, closes both streams, deletes the .tmp file and reports
     * state -2. Does nothing when no download has set conn or the last one already finished.
     */
    public void DownloadCancel(){
        if (null==conn){
            return;
        }
        conn.disconnect();
        this.conn = null;
        Log.w(TAG, "DownloadCancel: 强行停止" );
        return;
    }

    /**
     * -1 makes the two-argument overload skip setConnectTimeout.
     */
    private static String sendGet(String url) {

        return sendGet(url,-1);
    }


    /**
     * Lines are joined without separators, so a body "a\nb" comes back as "ab". Any exception is
     * logged and swallowed, returning the text gathered so far.
     */
    private static String sendGet(String aUrl,int timeOutMs) {
        //设置参数
        String result = "";
        BufferedReader in = null;
        try {
            URL realUrl = new URL(aUrl);
            //打开和URL之间的连接
            URLConnection conn = realUrl.openConnection();
            //设置通用的请求属性
            if (timeOutMs>0) {
                // Only the connect phase is bounded; reading the body keeps the default read
                // timeout.
                conn.setConnectTimeout(timeOutMs);
            }
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("accept", "*/*");
            conn.setRequestProperty("connection", "Keep-Alive");
            conn.setRequestProperty("user-agent",
                    "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
            //建立实际的连接
            conn.connect();
            //获取所有响应头字段
            Map<String, List<String>> map = conn.getHeaderFields();
            //遍历所有的响应头字段
            for (String key : map.keySet()) {
                // Prints every response header to standard output; the status line appears under a
                // null key.
                System.out.println(key + "--->" + map.get(key));
            }
            //定义BufferedReader输入流来读取URL的响应
            in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line = "";
            while ((line = in.readLine()) != null) {
                result += line;
            }
        } catch (Exception e) {
            Log.e(TAG, "发送GET请求出现异常！" + e);

        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e2) {
            }
        }
        //返回请求的结果
        return result;
    }


    /**
     * setDoOutput(true) makes HttpURLConnection send the request as POST. The body goes through a
     * PrintWriter and is flushed before the response is read, because getInputStream completes the
     * request. As in sendGet, response lines are joined without separators and exceptions leave
     * the partial result.
     */
    private static String sendPost(String aUrl, String aJson) {
        //发送请求
        String result = "";
        PrintWriter out = null;
        BufferedReader in = null;
        try {
            URLConnection conn = new URL(aUrl).openConnection();
            //设置通用的请求属性
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("accept", "*/*");
            conn.setRequestProperty("connection", "Keep-Alive");
            conn.setRequestProperty("user-agent",
                    "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");

            //发送POST请求必须设置如下两行
            conn.setDoOutput(true);
            conn.setDoInput(true);
            //获取URLConnection对象对应的输出流
            out = new PrintWriter(conn.getOutputStream());
            //发送请求参数
            out.print(aJson);
            //flush输出流的缓冲
            out.flush();
            //定义BufferedReader输入流来读取URL的响应
            in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line = "";
            while ((line = in.readLine()) != null) {
                result += line;
            }

        } catch (Exception e) {
            Log.e(TAG, "发送 POST 请求出现异常！" + e);
        } finally {
            try {
                // Closes whichever streams were opened; a close failure is ignored so the result
                // is still returned.
                if (out!=null){
                out.close();}
                if(in!=null){
                in.close();}
            } catch (IOException ex) {
            }
        }
        return result;
    }


    /**
     * Returns "0" on success, "-1" when the status check fails or throws, and "-2" when the
     * transfer throws, reporting the same as callback states 1, -1 and -2. Data is written to
     * aSaveFile plus ".tmp" and renamed only after the stream ends, so the final path never holds
     * a partial file.
     */
    private String downLoadFromUrl(String aUrl, String aSaveFile, Object cbkObj,DownloadCbk aCbk)
    {
        URL url = null;
        Log.i(TAG, "开始配置连接: "+aUrl);
        String userAgent = "Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)";  //http头

        String wTempFileName = null;
        FileOutputStream fos = null;
        InputStream bis = null;

        try
        {
            url = new URL(aUrl);
            conn = (HttpURLConnection)url.openConnection();

            //设置连接参数
            conn.setConnectTimeout(3000);
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "application/octet-stream");//二进制文件上传 的类型
            conn.setRequestProperty("User-Agent", userAgent);

            //检测服务器是否存在文件 conn.getResponseCode()
            try {
                // getResponseCode opens the connection. Any status other than 200, such as 206 or
                // 404, is thrown and caught just below.
                int responseCode =  conn.getResponseCode();
                if (responseCode !=HttpURLConnection.HTTP_OK){
                    throw new Exception("文件读取失败:"+responseCode);
                }
            }catch (Exception e){
                // Both branches return "-1"; the callback is sent only when one was given. The
                // finally block still clears conn.
                if (null != aCbk) {//初始状态异常
                    aCbk.onHttpDownloadCbk(cbkObj,-1,0.0);
                    return "-1";
                }
                return "-1";
            }

            // Reads arrive in chunks of up to 128 KiB, and one progress callback is sent per
            // chunk.
            byte[] buffer = new byte[128*1024];
            int lenth = 0;                                        //临时变量
            int downloadAmout = 0;                          //已经下载的量
            // Total size from the Content-Length header, used as the divisor for progress.
            int amout = conn.getContentLength();                      //文件总量
            bis = conn.getInputStream();            //服务器的字节流

            File wFile = new File(aSaveFile);
            // The existing target is deleted before any data arrives, so a failed download leaves
            // no file at aSaveFile.
            if (wFile.exists()){
                wFile.delete();
            }

            wTempFileName = aSaveFile + ".tmp";
            File wTempFile = new File(wTempFileName);
            // A leftover .tmp from an earlier failed run is removed so the new stream starts from
            // an empty file.
            if (wTempFile.exists()){
                wTempFile.delete();
            }
            fos = new FileOutputStream(wTempFile);

            Log.i(TAG, "开始等待接收数据: "+aUrl);

            while ((lenth = bis.read(buffer)) != -1)
            {
                fos.write(buffer,0,lenth);
                downloadAmout += lenth;                       //更新已经下载的量
                // Example: after 131072 of 1048576 bytes, bfb is 0.125.
                double bfb = (downloadAmout * 1.0 / amout);   //计算下载百分比
                if (null != aCbk) {
                    aCbk.onHttpDownloadCbk(cbkObj,0,bfb);           //进度回调
                }
            }

            fos.close();
            bis.close();
            // Moves the finished temporary file to the requested path.
            wTempFile.renameTo(new File(aSaveFile));

            conn.disconnect();
            Log.w(TAG, "Http下载:" + downloadAmout + "  " + url);
            Log.w(TAG, "Http下载:" + aSaveFile);
            if (null != aCbk) {
                aCbk.onHttpDownloadCbk(cbkObj,1,1.0);
            }

            // The finally block still runs after this return and clears conn.
            return "0";

        }catch (Exception e){
            e.printStackTrace();
            // Cleanup on failure: closes any opened stream, then passes the .tmp path to
            // LgFile.deleteFile and logs 0 if it returned true, -1 otherwise.
            try {
                if (null != fos)
                {
                    fos.close();
                    Log.e(TAG, "downLoadFromUrl: 关闭 fos" );
                }

                if (null != bis)
                {
                    bis.close();
                    Log.e(TAG, "downLoadFromUrl: 关闭 bis" );
                }

                boolean isdel = LgFile.deleteFile(wTempFileName);
                Log.i(TAG, String.format(Locale.ENGLISH,"downLoadFromUrl: 异常!  删除[%d]:%s",isdel?0:-1,wTempFileName));
            }
            catch (Exception eex) {
                eex.printStackTrace();
            }
        }
        finally
        {
            // Clearing conn makes a later DownloadCancel return without acting on a finished
            // connection.
            if (null != conn)
            {
                conn = null;
            }
            Log.i(TAG, "结束: "+aUrl);
        }

        // Reached only through the catch block, since every path through the try returns; reports
        // state -2.
        Log.i(TAG, "完成: "+aUrl);
        if (null != aCbk) {
            aCbk.onHttpDownloadCbk(cbkObj,-2,0.0);
        }
        return "-2";
    }

    /**
     * Expects params[0] as one of the key constants, params[1] as the URL and params[2] as the
     * POST body or save path. Work and callbacks both run on the AsyncTask background thread, and
     * the Boolean result is always null.
     */
    private class ProgressTask extends AsyncTask<String,Void,Boolean> {
        private HttpCbk mCallback = null;
        private Context mContext;
        private Object mCbkObj;

        public ProgressTask(Object cbkObj,HttpCbk cbk)
        {
            mCbkObj = cbkObj;
            mCallback = cbk;
        }


        @Override
        protected Boolean doInBackground(String... params) {
            String res = null;
            // With fewer than two params no request runs, res stays null, and a RequestCbk still
            // receives null below.
            if (params != null&&params.length>1) {
                String strKey = params[0];
                // An empty key returns before any callback.
                if (TextUtils.isEmpty(strKey)) {
                    return null;
                }
                if (strKey.equals(eGetKey)) {
                    res = sendGet(params[1]);
                }
                else if (strKey.equals(ePostKey)) {
                    res = sendPost(params[1],params[2]);
                }
                else if (strKey.equals(eDownloadKey)) {
                    Log.i(TAG, "doInBackground: 开启下载");
                    DownloadCbk dCbk = null;
                    // Download progress is reported only when the stored callback is a
                    // DownloadCbk; otherwise null is passed and the download reports nothing.
                    if (mCallback instanceof  DownloadCbk){
                        dCbk = (DownloadCbk) mCallback;

                    }

                    res = downLoadFromUrl(params[1], params[2],mCbkObj,dCbk);
                }
                else {
                    return null;
                }
            }

            Log.w(TAG, "HttpRequest.result:" + res );
            Log.i(TAG, "doInBackground: "+mCallback);

            // Runs for every dispatched key; after a download a RequestCbk receives the status
            // string "0", "-1" or "-2".
            if (mCallback instanceof RequestCbk){
                RequestCbk cbk = (RequestCbk)mCallback;
                cbk.onHttpRequestCbk(mCbkObj,res);
            }

            return null;
        }
    }
}
