/*
 * Performs a blocking HTTP exchange. GotoConn opens a connection, directly or through an HTTP
 * proxy, and POSTs the body encoded by HttpProtocolSecurity. It then reads and decodes the reply
 * and returns a two-slot array of final state and bytes. GotoConnFile fetches a URL without a body
 * and follows 302 redirects. NowState records progress and lets another thread cancel. The retry
 * and istrycon flags allow one retry after an empty reply and one proxy-toggled retry after an
 * exception.
 */
package com.ralsadex.thome.manager.http;

import com.ralsadex.protocol.HttpProtocolSecurity;
import com.ralsadex.protocol._HttpProtocolSecurityI;
import com.ralsadex.smart_home.communication_lib_pro3.interfaces.CommFac;
import com.ralsadex.thome.manager.socket.NetworkUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpUrlConnect {
    /**
     * State codes stored in NowState and returned in slot 0 of every result array. Once CANCEL is
     * set, setState will not replace it, but direct assignments to NowState still can.
     */
    public final static int OPEN = 1;
    public final static int SEND = 2;
    public final static int RECEIVE = 3;
    public final static int OK = 4;
    public final static int ERROR = 5;
    public final static int CANCEL = 6;
    public final static int FAIL = 7; // 未打开网络
    public final static int JUMP = 8; // 跳转中
    /**
     * Volatile, so a cancel set by another thread is seen by the checks between steps and by the
     * read loop.
     */
    private volatile int NowState;
    private final static String tag = "HttpUrlConnect";

    /**
     * The connection for the current attempt. requireConnection and GotoConnFile replace it, and
     * ReceiveBodyAsByte reads from it.
     */
    HttpURLConnection httpCon;
    OutputStream os;
    /**
     * When true, connections go through getProxy. The constructor sets it from the network type,
     * and the first exception flips it.
     */
    private boolean isPr = false;

    /**
     * Set on the first exception retry. A second exception then returns FAIL or ERROR instead of
     * retrying again.
     */
    private boolean istrycon;
    /**
     * The exception path sets this back to true, so after a proxy switch one more empty-reply
     * retry is allowed.
     */
    boolean retry = true;// 网络返回数据为空时，重连一次
    _HttpProtocolSecurityI httpProtocolSecurityI;

    /**
     * Decides proxy use once per instance. A network type containing "wap" turns it on unless it
     * also contains "uniwap". For example, "3gwap" gives true, while "uniwap" and "wifi" give
     * false.
     */
    public HttpUrlConnect() {
        httpProtocolSecurityI = new HttpProtocolSecurity();


        if (NetworkUtil.getNetworkType().indexOf("wap") != -1) {
            isPr = true;
            if (NetworkUtil.getNetworkType().indexOf("uniwap") != -1) {
                isPr = false;
            }
        }
    }

    /**
     * Can be called from another thread. GotoConn returns at its next check, and the read loop
     * stops before its next chunk.
     */
    public synchronized void onCancelled() {
        NowState = CANCEL;
    }

    public boolean isCanceled() {
        return NowState == CANCEL;
    }

    /**
     * Leaves a CANCEL in place, so a cancel that arrives during a step is not overwritten by the
     * next step's state.
     */
    private synchronized void setState(int state) {
        if (NowState != CANCEL) {
            NowState = state;
        }
    }

    /**
     * Returns {state, null} on cancel or failure and {OK, bytes} on success, so slot 1 is only
     * filled when slot 0 is OK. A null reply is retried once while retry is true. Any exception is
     * retried once with the proxy choice toggled. After that, the method returns FAIL when the
     * network type is empty, otherwise ERROR.
     */
    public Object[] GotoConn(String url, String body) {
        Object[] obj;
        if (NowState == CANCEL) {
            obj = new Object[2];
            obj[0] = NowState;
            return obj;
        } else {
            try {
                long t1;
                t1 = System.currentTimeMillis();
                setState(OPEN);
                requireConnection(url);
                System.out.println("创建时间===" + (System.currentTimeMillis() - t1));
                if (NowState == CANCEL) {
                    obj = new Object[2];
                    obj[0] = NowState;
                    return obj;
                } else {
                    setState(SEND);
                    t1 = System.currentTimeMillis();
                    // The body is sent as its UTF-8 bytes after passing through the security
                    // encoder.
                    sendBody(httpProtocolSecurityI.encode(body.getBytes("UTF-8")));
                    System.out.println("发送时间===" + (System.currentTimeMillis() - t1));
                    if (NowState == CANCEL) {
                        obj = new Object[2];
                        obj[0] = NowState;
                        return obj;
                    } else {
                        setState(RECEIVE);
                        t1 = System.currentTimeMillis();
                        byte[] b = ReceiveBodyAsByte();
                        System.out.println("接收时间===" + (System.currentTimeMillis() - t1));
                        if (NowState == CANCEL) {
                            obj = new Object[2];
                            obj[0] = NowState;
                            return obj;
                        } else {
                            // A null reply comes from a WML page, a 302 or a non-200 code. Slot 0
                            // then holds the state the read left, such as RECEIVE for WML, JUMP
                            // for a 302 or ERROR otherwise.
                            if (b == null) {
                                System.out.println("22222222222222");
                                if (retry) {
                                    retry = false;
                                    // The recursive attempt reuses this object and its flags. With
                                    // retry now false, a second null reply returns instead of
                                    // looping.
                                    return GotoConn(url, body);
                                } else {
                                    obj = new Object[2];
                                    obj[0] = NowState;
                                    return obj;
                                }
                            } else {
                                setState(OK);
                                obj = new Object[2];
                                obj[0] = NowState;
                                obj[1] = b;
                                return obj;
                            }
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                if (istrycon) {
                    // An empty string from getNetworkType gives FAIL, marked in its constant
                    // comment as no network open. Any other type gives ERROR.
                    if (NetworkUtil.getNetworkType().equals("")) {
                        NowState = FAIL;
                        obj = new Object[2];
                        obj[0] = NowState;
                        return obj;
                    } else {
                        NowState = ERROR;
                        obj = new Object[2];
                        obj[0] = NowState;
                        return obj;
                    }
                } else {
                    // Toggles proxy use and re-arms the empty-reply retry for the single exception
                    // retry. istrycon makes the next exception final.
                    isPr = isPr ? false : true;
                    istrycon = true;
                    retry = true;
                    return GotoConn(url, body);
                }
            }
        }
    }

    /**
     * Opens a new connection for url and configures it as a POST. Nothing goes over the wire until
     * sendBody writes.
     */
    private void requireConnection(String url) throws Exception {
        httpCon = getHttpURLConnection(url);
        setRequestHead(httpCon);
    }

    /**
     * Checks connectivity first. With no network it forces CANCEL and returns, so GotoConn's next
     * check ends the call. Otherwise it writes the whole body, then flushes and closes the output
     * stream.
     */
    private void sendBody(byte[] body) throws Exception {
        boolean isAlive = NetworkUtil.isNetWorking(CommFac.app);
        if (!isAlive) {
            NowState = CANCEL;    //网络中断 则强制取消
            return;
        }
        OutputStream os = httpCon.getOutputStream();
        os.write(body);
        os.flush();
        os.close();
    }

    /**
     * Connects and returns the decoded body only for a 200 reply. A WML content type returns null
     * and leaves the state alone. A 302 sets JUMP, and any other code sets ERROR and disconnects;
     * both return null.
     */
    public byte[] ReceiveBodyAsByte() throws IOException {
        byte[] result = null;
        httpCon.connect();
        String con = httpCon.getContentType();
        if (isWMLPage(con)) {
        } else {
            int rc = httpCon.getResponseCode();
            if (rc == 302) {
                NowState = JUMP;
            } else if (rc == HttpURLConnection.HTTP_OK) {
                InputStream is = httpCon.getInputStream();
                try {
                int length = httpCon.getContentLength();//此处取得长度与真实长度不符时表现为读取不完整
                ByteArrayOutputStream ir = new ByteArrayOutputStream();
                int rd;
                byte[] build = new byte[1024];
                // Reads chunks of at most 1024 bytes until cancel, end of stream, or
                // Content-Length bytes have been collected. A length of -1 reads to end of stream.
                // Example: a length of 2500 gives reads of 1024, 1024, then min(1024, 452) = 452.
                while (NowState != CANCEL && (length < 0 || ir.size() < length)
                        && (rd = is.read(build, 0, length < 0 ? build.length
                                : Math.min(build.length, length - ir.size()))) != -1) {
                    ir.write(build, 0, rd);
                }
                result = httpProtocolSecurityI.decode(ir.toByteArray());
                } finally {
                    is.close();
                }
            } else {
                NowState = ERROR;
                httpCon.disconnect();
            }
        }
        return result;
    }

    /**
     * Compares the content type's prefix case-insensitively; a null type counts as not WML.
     */
    private boolean isWMLPage(String contenType) {
        if (contenType != null
                && contenType.toLowerCase().startsWith("text/vnd.wap.wml")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Chooses a proxied or direct connection from isPr. openConnection only creates the object,
     * and the server is not contacted until the request is sent.
     */
    private HttpURLConnection getHttpURLConnection(String url)
            throws MalformedURLException, IOException {
        HttpURLConnection con;
        if (isPr) {
            con = (HttpURLConnection) new URL(url)
                    .openConnection(getProxy());
        } else {
            con = (HttpURLConnection) new URL(url)
                    .openConnection();
        }
        return con;
    }

    /**
     * Uses the system default proxy host and port when both are set. Otherwise it falls back to a
     * fixed address on port 80.
     */
    private Proxy getProxy() {
        Proxy pro = null;
        String strDefaultHost = android.net.Proxy.getDefaultHost();
        int iDefaultPort = android.net.Proxy.getDefaultPort();
        if (strDefaultHost != null && iDefaultPort != -1) {
            pro = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(
                    strDefaultHost, iDefaultPort));
        } else {
            pro = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(
                    "10.0.0.172", 80));
        }
        return pro;
    }

    /**
     * Sets 15-second connect and read timeouts, a POST method and a raw-bytes body type. These
     * must be set before sendBody opens the output stream, because HttpURLConnection rejects such
     * changes once it is connected.
     */
    private void setRequestHead(HttpURLConnection httpCon) throws ProtocolException {
        HttpClient httpclient = new DefaultHttpClient();
        httpclient.getConnectionManager().shutdown();

        httpCon.disconnect();
        httpCon.setDoOutput(true);
        httpCon.setDoInput(true);
        httpCon.setUseCaches(false);
        httpCon.setConnectTimeout(15 * 1000);
        httpCon.setReadTimeout(15 * 1000);

        httpCon.setRequestMethod("POST");
        httpCon.setRequestProperty("Content-Type", "application/octet-stream");
        httpCon.setRequestProperty("Accept-Encoding", "identity");//若不加此请求头，取到的返回头有可能为gzip压缩，造成取到的数据与真实长度不符
    }

    // 下载文件
    public Object[] GotoConnFile(String url) {
        // Returns the same two-slot array as GotoConn. No body is written, so HttpURLConnection's
        // default GET applies, but the reply still passes through the decoder in
        // ReceiveBodyAsByte.
        Object[] obj;
        if (NowState == CANCEL) {
            obj = new Object[2];
            obj[0] = NowState;
            return obj;
        } else {
            try {
                NowState = OPEN;
                httpCon = getHttpURLConnection(url);
                httpCon.setDoInput(true);
                httpCon.setRequestProperty("Connection", "Kepp-Alive");
                httpCon.setConnectTimeout(15 * 1000);
                httpCon.setReadTimeout(15 * 1000);
                if (NowState == CANCEL) {
                    obj = new Object[2];
                    obj[0] = NowState;
                    return obj;
                } else {
                    NowState = RECEIVE;

                    byte[] b = ReceiveBodyAsByte();
                    if (NowState == CANCEL) {
                        obj = new Object[2];
                        obj[0] = NowState;
                        return obj;
                    } else if (NowState == JUMP) {

                        String value = httpCon.getHeaderField("Location");
                        if (value == null) {
                            NowState = ERROR;
                            obj = new Object[2];
                            obj[0] = NowState;
                            return obj;
                        } else {
                            return GotoConnFile(value);
                        }
                    } else if (b == null) {
                        if (retry) {
                            retry = false;
                            return GotoConnFile(url);
                        } else {
                            obj = new Object[2];
                            obj[0] = NowState;
                            return obj;
                        }
                    } else {
                        NowState = OK;
                        obj = new Object[2];
                        obj[0] = NowState;
                        obj[1] = b;
                        return obj;
                    }
                }
            } catch (Exception e) {
                if (istrycon) {
                    if (NetworkUtil.getNetworkType().equals("")) {
                        NowState = FAIL;
                        obj = new Object[2];
                        obj[0] = NowState;
                        return obj;
                    } else {
                        e.printStackTrace();
                        NowState = ERROR;
                        obj = new Object[2];
                        obj[0] = NowState;
                        return obj;
                    }
                } else {
                    isPr = isPr ? false : true;
                    istrycon = true;
                    retry = true;
                    return GotoConnFile(url);
                }
            }
        }
    }

    private int getTotalLength(HttpURLConnection conn) {
        int total = 0;
        String range = conn.getHeaderField("Content-Range");
        if (range == null) {
            Map<String, List<String>> map = conn.getHeaderFields();
            if (map != null) {
                String value;
                String st;
                for (int i = 0; i < map.size(); i++) {
                    value = conn.getHeaderField(i);
                    if (value != null && value.indexOf("bytes") != -1
                            && value.indexOf("-") != -1
                            && value.indexOf("/") != -1) {
                        st = value.substring(value.indexOf("/") + 1);
                        total = Integer.parseInt(st);
                    }
                }
            }
        } else {
            String st = range.substring(range.indexOf("/") + 1);
            total = Integer.parseInt(st);
        }
        return total;
    }

}
