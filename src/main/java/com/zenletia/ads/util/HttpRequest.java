/*
 * Builds and runs one HTTP call against a JSON API whose bodies may be encoded with StringUtils,
 * and turns the "result" member of the reply into an object. A caller configures an instance
 * through the chained setters, then calls execute on the current thread or executeAsync, which
 * runs execute on the shared pool and posts the outcome to the callback through the shared
 * Handler. HttpRequest.init must run first so the shared HttpConfig holds its executor, handler,
 * assets and cache folder. execute retries network failures, falls back to the local file cache
 * and then the assets cache, saves successful replies locally when enabled, and logs one text
 * block per call.
 */
package com.zenletia.ads.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;

import com.zenletia.internal.cnsdk.core.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"ThrowableNotThrown", "unused"})
public class HttpRequest {
    // Created lazily by getConfig with double-checked locking; volatile lets other threads see the
    // fully built instance.
    public static volatile HttpConfig instance;

    public static HttpConfig getConfig() {
        if (instance == null) {
            synchronized (HttpRequest.class) {
                if (instance == null) {
                    instance = new HttpConfig();
                }
            }
        }
        return instance;
    }

    public String method = "GET";
    public String url;
    // When null, the result is only returned by execute, and resolveResponseType falls back to
    // Object unless responseType is set.
    public ResultCallback<Object> callback = null;
    public final Map<String, Object> params = new HashMap<>();
    public boolean useLocalCache = false;
    public boolean useAssetsCache = false;
    public boolean checkVersion = false;
    // Total number of attempts, not extra ones: the default 1 sends the request once.
    public int retryCount = 1;
    public final TaggedLogger logger = new TaggedLogger("http");
    // The reply exactly as received, before decoding; this is what the local cache stores, so
    // readLocalCache decodes it again.
    public String rawResponse;
    public String responseBody;
    // Applies only to JSON bodies; multipart bodies are always sent as is.
    public boolean encryptRequest = true;
    // Controls decoding of network replies and of both cache sources alike.
    public boolean decryptResponse = true;
    public Type responseType = null;
    public BodyType bodyType = BodyType.JSON;

    // Splits on ";" and stores each "key=value" part by key; a part without "=" or starting with
    // "=" goes under the empty key, so a later one replaces an earlier one. Example:
    // "application/json; charset=utf-8" gives {""="application/json", "charset"="utf-8"}. Keys
    // keep their case and values keep any quotes; "charset=" maps to an empty value.
    public static Map<String, String> parseContentType(String contentTypeHeader) {
        final Map<String, String> result = new HashMap<>();
        if (TextUtils.isEmpty(contentTypeHeader)) {
            return result;
        }

        final String[] parts = contentTypeHeader.split(";");
        for (final String part : parts) {
            final String trimmed = part.trim();
            if (!TextUtils.isEmpty(trimmed)) {
                int idx = trimmed.indexOf('=');
                if (idx > 0) {
                    result.put(trimmed.substring(0, idx), idx + 1 < trimmed.length() ? trimmed.substring(idx + 1) : "");
                } else {
                    result.put("", trimmed);
                }
            }
        }
        return result;
    }

    // NET is the only kind execute retries; API covers a non-200 status or a nonzero "code" field;
    // INTERNAL covers cache failures and any other error.
    public enum ErrorType {
        NET,
        API,
        INTERNAL
    }

    public static class RequestException extends Exception {
        public final ErrorType errorType;
        /**
         * The HTTP status for status failures, the API code for a nonzero "code" field, and 0 in
         * all other cases.
         */
        public final int code;

        public RequestException(final String message, final ErrorType errorType, final int code) {
            super(message);
            this.errorType = errorType;
            this.code = code;
        }

        public RequestException(final String message, final Throwable e, final ErrorType errorType, final int code) {
            super(message, e);
            this.errorType = errorType;
            this.code = code;
        }

        public ErrorType getErrorType() {
            return errorType;
        }

        public int getCode() {
            return code;
        }
    }

    // One shared instance for all requests, filled in by init.
    public static class HttpConfig {
        public ExecutorService executor;
        public Handler handler;
        public File cacheDir;
        public AssetManager assets;
        public int versionCode;

        public void init(final Context context) {
            assets = context.getAssets();
            // A Handler built without a Looper binds to the calling thread's Looper, so init must
            // run on a thread that has one; async callbacks are delivered on that thread.
            handler = new Handler();
            executor = Executors.newFixedThreadPool(3);
            try {
                // A missing package is turned into an unchecked exception, so init fails outright
                // instead of leaving versionCode at zero.
                versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            } catch (final PackageManager.NameNotFoundException e) {
                throw new RuntimeException(e);
            }

            cacheDir = new File(context.getCacheDir(), "titcnsdk/http");
            if (!cacheDir.exists()) {
                //noinspection ResultOfMethodCallIgnored
                cacheDir.mkdirs();
            }
        }

        /**
         * The key is the url field only, without GET parameters added later. Files are spread over
         * folders named by the first two hash characters: a hash starting "ab" lands in
         * cacheDir/ab/<hash>.
         */
        public File getCacheFile(final String url) {
            String hash = StringUtils.md5(url);
            String path = hash.substring(0, 2) + "/" + hash;
            return new File(cacheDir, path);
        }
    }

    public static void init(final Context context) {
        HttpRequest.getConfig().init(context);
    }

    // Called only through deliverResult, which has already checked that callback is set.
    private void deliverError(final RequestException exception) {
        callback.onError(exception.getCode(), exception.getMessage(), exception);
    }

    private void deliverSuccess(final Object data) {
        callback.onSuccess(data);
    }

    // Runs on a pool thread and posts the outcome to the shared Handler. Only RequestException is
    // caught, so an IllegalArgumentException for a missing url ends on the pool thread and the
    // callback is never called.
    private void deliverResult() {
        try {
            final Object data = execute();
            if (callback != null) {
                getConfig().handler.post(() -> deliverSuccess(data));
            }
        } catch (final RequestException e) {
            if (callback != null) {
                getConfig().handler.post(() -> HttpRequest.this.deliverError(e));
            }
        }
    }

    public void executeAsync() {
        getConfig().executor.execute(this::deliverResult);
    }

    public Object execute() throws RequestException {
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("Missing url");
        }

        StringWriter sw = null;
        PrintWriter tr = null;
        Object result = null;
        RequestException failure = null;
        RequestException exception = null;
        // Counts attempts; each pass resets the log writer, so the final log shows only the last
        // attempt.
        int tryTimes = 0;
        //noinspection ConstantValue
        while (tryTimes < retryCount) {
            tryTimes += 1;
            // 每次尝试都重新开始记录日志
            sw = new StringWriter(128);
            tr = new PrintWriter(sw);
            tr.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
            try {
                result = performRequest(tr);
                // Cleared so a later success is not mixed up with an earlier failed attempt.
                exception = null;
                break;
            } catch (final RequestException e) {
                exception = e;
            }
            // Only network errors are tried again; an API or internal error ends the loop at once.
            if (exception.getErrorType() != ErrorType.NET) {
                break;
            }
        }

        if (exception != null) {
            // The assets cache is tried only when the local cache is disabled or also failed, so a
            // valid local copy wins.
            RequestException tmp = exception;
            if (useLocalCache) {
                try {
                    result = readLocalCache(tr);
                    tmp = null;
                } catch (final RequestException e) {
                    tmp = e;
                }
            }

            if (tmp != null && useAssetsCache) {
                try {
                    result = readAssetsCache(tr);
                    tmp = null;
                } catch (final RequestException e) {
                    tmp = e;
                }
            }

            if (tmp != null) {
                // When every source fails, the live request's error is thrown; cache errors appear
                // only in the log.
                failure = exception;
            }
        }

        if (failure == null) {
            // Saves only replies that came from the network in this call, never results read from
            // a cache. The stored versionCode lets readLocalCache reject entries from older app
            // versions, and write errors are ignored so a cache problem never fails a good
            // request.
            if (exception == null && useLocalCache) {
                try {
                    final File cacheFile = getConfig().getCacheFile(url);
                    JSONObject jo = new JSONObject();
                    jo.put("versionCode", getConfig().versionCode);
                    jo.put("resultText", rawResponse);
                    FileUtils.writeFile(cacheFile, jo.toString());
                } catch (final Exception ignore) {
                }
            }
        } else {
            tr.println(String.format("Error: code=%s, msg=%s", failure.getCode(), failure.getMessage()));
        }
        tr.println("<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
        // One log entry per execute call, whatever the number of attempts.
        logger.logInfoQuietly(sw.toString());
        if (failure != null) {
            throw failure;
        }
        return result;
    }

    // A missing file fails as INTERNAL, so execute may go on to the assets cache. With
    // checkVersion an entry older than the running app is rejected: stored 5 with app 6 fails,
    // stored 7 passes, and a missing versionCode counts as -1 and always fails.
    public final Object readLocalCache(final PrintWriter tr) throws RequestException {
        final File cacheFile = getConfig().getCacheFile(url);
        if (!cacheFile.exists()) {
            tr.println("LocalNotFound: " + cacheFile);

            throw new RequestException("Not found", ErrorType.INTERNAL, 0);
        }
        tr.println("LocalFile: " + cacheFile);

        try {
            final String localContent;
            try (FileInputStream fin = new FileInputStream(cacheFile)) {
                localContent = FileUtils.readStream(fin);
            }
            tr.println("LocalContent: " + localContent);

            final JSONObject jo = new JSONObject(localContent);
            final int versionCode = jo.optInt("versionCode", -1);
            if (checkVersion && versionCode < getConfig().versionCode) {
                throw new RequestException("Invalid versionCode", ErrorType.INTERNAL, 0);
            }
            final String resultText = jo.optString("resultText", "");
            // The stored text is the undecoded reply, so it goes through the same decoding as a
            // live reply before parsing.
            return parseResponse(decryptResponse ? StringUtils.decode(resultText) : resultText);
        } catch (final RequestException e) {
            // Errors from parseResponse, such as a cached nonzero API code, pass through
            // unchanged; anything else becomes an INTERNAL error.
            throw e;
        } catch (final Exception e) {
            throw new RequestException("Invalid local cache", e, ErrorType.INTERNAL, 0);
        }
    }

    public final Object readAssetsCache(final PrintWriter tr) throws RequestException {
        // The asset name uses the same MD5 as the local cache but in one flat folder, with no
        // two-character subfolder and no version check.
        String fp = "titcnsdk/http/" + StringUtils.md5(url);
        tr.println("AssetsPath: " + fp);
        try {
            final String assetsContent;
            try (InputStream iin = getConfig().assets.open(fp)) {
                assetsContent = FileUtils.readStream(iin);
            }
            String assetsDecryptedContent = decryptResponse ? StringUtils.decode(assetsContent) : assetsContent;
            tr.println("AssetsContent: " + assetsDecryptedContent);
            return parseResponse(assetsDecryptedContent);
        } catch (final RequestException e) {
            throw e;
        } catch (final Exception e) {
            throw new RequestException("Invalid assets cache", e, ErrorType.INTERNAL, 0);
        }
    }

    /**
     * {"code":0,"message":"","result":null}
     */
    public final Object parseResponse(final String serverResultText) throws RequestException, JSONException {
        // A missing "code" reads as 0 and counts as success. For a nonzero code with no message
        // the text is built from the code, so 1003 gives "API/1003". A missing "result" is passed
        // to JsonMapper as null.
        final JSONObject jo = new JSONObject(serverResultText);
        int code = jo.optInt("code");
        if (code != 0) {
            String msg = jo.optString("message");
            if (TextUtils.isEmpty(msg)) {
                msg = "API/" + code;
            }
            throw new RequestException(msg, ErrorType.API, code);
        }
        return JsonMapper.fromJson(jo.opt("result"), resolveResponseType());
    }

    // An explicit responseType wins. Otherwise the callback class and its superclasses are
    // searched for a directly implemented ResultCallback with a type argument, such as an
    // anonymous new ResultCallback<Foo>() { }, which yields Foo. A class implementing it without a
    // type argument, or only through another interface, gives Object.
    public final Type resolveResponseType() {
        if (responseType != null) {
            return responseType;
        }

        Class<?> cls = callback == null ? Object.class : callback.getClass();
        while (!Objects.equals(cls, Object.class)) {
            for (Type type : cls.getGenericInterfaces()) {
                if (type instanceof ParameterizedType) {
                    ParameterizedType pt = (ParameterizedType) type;
                    if (Objects.equals(pt.getRawType(), ResultCallback.class)) {
                        return pt.getActualTypeArguments()[0];
                    }
                }
            }

            cls = cls.getSuperclass();
            if (cls == null) {
                break;
            }
        }
        return Object.class;
    }

    public final Object performRequest(final PrintWriter tr) throws RequestException {
        HttpURLConnection conn = null;
        InputStream is = null;
        OutputStream os = null;
        try {
            String methodUrl = url;
            // Only GET adds params to the query string, with null values sent as empty text; POST
            // sends them in the body, and any other method does not send them at all.
            if ("GET".equals(method) && !params.isEmpty()) {
                final Uri.Builder ub = Uri.parse(url).buildUpon();
                for (Map.Entry<String, Object> en : params.entrySet()) {
                    String value = null == en.getValue() ? "" : en.getValue().toString();
                    ub.appendQueryParameter(en.getKey(), value);
                }
                methodUrl = ub.build().toString();
            }
            tr.println(method + " " + methodUrl);
            // A malformed url throws a runtime exception here, which the catch below reports as
            // INTERNAL and so is not retried.
            conn = (HttpURLConnection) URI.create(methodUrl).toURL().openConnection();
            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.setRequestMethod(method);
            // A timeout raises an IOException and is therefore reported as NET and retried.
            conn.setReadTimeout(5000);
            conn.setConnectTimeout(5000);
            final String boundary;
            if ("POST".equals(method)) {
                conn.setDoOutput(true);
                String requestContentType = null;
                switch (bodyType) {
                    case FORM_DATA: {
                        byte[] rand = new byte[24];
                        new Random().nextBytes(rand);
                        // Twenty-four random bytes in Base64 without padding give 32 characters,
                        // making the boundary unlikely to occur inside part data.
                        boundary = "--TitCnSdkWebKitFormBoundary" + Base64.encodeToString(rand, Base64.NO_PADDING | Base64.NO_WRAP | Base64.NO_CLOSE);
                        requestContentType = "multipart/form-data; boundary=" + boundary;
                        conn.setRequestProperty("Content-Type", requestContentType);
                        break;
                    }

                    case JSON: {
                        boundary = null;
                        requestContentType = "application/json; charset=utf-8";
                        conn.setRequestProperty("Content-Type", requestContentType);
                        break;
                    }

                    default:
                        boundary = null;
                }

                tr.println("RequestType: " + requestContentType);
            } else {
                boundary = null;
                conn.setDoOutput(false);
            }

            // Headers must be set before connect; the body is written afterwards through the
            // output stream.
            conn.connect();
            if ("POST".equals(method)) {
                os = conn.getOutputStream();
                switch (bodyType) {
                    case JSON: {
                        writeJsonBody(os, tr);
                        break;
                    }

                    case FORM_DATA: {
                        writeMultipartBody(boundary, os, tr);
                        break;
                    }
                }
                os.flush();
                os.close();
                // Cleared so the finally block does not close the stream a second time.
                os = null;
            }

            final int responseCode = conn.getResponseCode();
            tr.println("ResponseCode: " + responseCode);
            // A non-200 status counts as an API error and is not retried: 503 gives message
            // "HTTP/503" with code 503.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                throw new RequestException("HTTP/" + responseCode, ErrorType.API, responseCode);
            }

            String contentEncoding;
            // The charset comes from the Content-Type header first, then from the Content-Encoding
            // header, then defaults to utf-8; anything other than utf-8 is rejected before the
            // body is read.
            final Map<String, String> contentTypes = parseContentType(conn.getContentType());
            String charset = contentTypes.get("charset");
            if (!TextUtils.isEmpty(charset)) {
                contentEncoding = charset;
            } else {
                contentEncoding = conn.getContentEncoding();
                if (TextUtils.isEmpty(contentEncoding)) {
                    contentEncoding = "utf-8";
                }
            }

            tr.println("ContentType: " + contentTypes.get(""));
            tr.println("ContentEncoding: " + contentEncoding);

            if (!"utf-8".equalsIgnoreCase(contentEncoding)) {
                throw new RequestException("出错了，请稍后重试", ErrorType.INTERNAL, 0);
            }

            // 拿到对方发送的响应消息
            is = conn.getInputStream();
            // Kept on the instance so execute can write it to the local cache after a success.
            rawResponse = FileUtils.readStream(is);
            String decryptedResponse = this.rawResponse;
            if (decryptResponse) {
                tr.println("EncryptedResponseBody: " + this.rawResponse);
                decryptedResponse = StringUtils.decode(this.rawResponse);
            }
            responseBody = decryptedResponse;
            tr.println("ResponseBody: " + responseBody);

            return parseResponse(responseBody);
        } catch (final RequestException e) {
            throw e;
        } catch (final IOException e) {
            // Only I/O failures map to NET, which is the kind execute retries; JSON and other
            // runtime errors become INTERNAL.
            throw new RequestException("网络出错了，请稍后重试", e, ErrorType.NET, 0);
        } catch (final Exception e) {
            throw new RequestException("出错了，请稍后重试", e, ErrorType.INTERNAL, 0);
        } finally {
            // Runs on every path, closing any stream still open and releasing the connection.
            FileUtils.closeQuietly(os);
            FileUtils.closeQuietly(is);

            // 断开连接
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public final void writeJsonBody(final OutputStream os, final PrintWriter tr) throws IOException {
        // Params become a JSON object; when encryptRequest is set the encoded text is sent even
        // though the Content-Type still says application/json.
        String requestBody = new JSONObject(params).toString();
        tr.println("RequestBody: " + requestBody);
        if (encryptRequest) {
            requestBody = StringUtils.encode(requestBody);
            tr.println("EncryptedRequestBody: " + requestBody);
        }
        os.write(requestBody.getBytes(StandardCharsets.UTF_8));
    }

    // Each param becomes a part opened by "--boundary" and CRLF, and the body ends with
    // "--boundary--" without a trailing CRLF; with no params a single empty delimiter precedes the
    // closing one. Header lines are written as US-ASCII while plain values are written as UTF-8.
    public final void writeMultipartBody(final String boundary, final OutputStream os, final PrintWriter tr) throws IOException {
        final String line = "--" + boundary;
        final byte[] lineBytes = line.getBytes(StandardCharsets.US_ASCII);

        if (params.isEmpty()) {
            os.write(lineBytes);
            os.write('\r');
            os.write('\n');
            tr.println(line);
        } else {
            String partText;
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                os.write(lineBytes);
                os.write('\r');
                os.write('\n');
                tr.println(line);
                if (entry.getValue() instanceof FormPart) {
                    final FormPart body = (FormPart) entry.getValue();
                    // filename carries the reduced name from getSafeFilename, while filename*
                    // carries the full name percent-encoded, so a server that reads filename* gets
                    // the exact name.
                    final String header = String.format(
                            "Content-Disposition: form-data; name=\"%s\"; filename=\"%s\"; filename*=UTF-8''%s",
                            entry.getKey(), body.getSafeFilename(), Uri.encode(body.getName())
                    );
                    tr.println(header);
                    os.write(header.getBytes(StandardCharsets.US_ASCII));
                    os.write('\r');
                    os.write('\n');

                    final String contentType = String.format("Content-Type: %s", body.getContentType());
                    tr.println("Content-Type: " + body.getContentType());
                    os.write(contentType.getBytes(StandardCharsets.US_ASCII));
                    os.write('\r');
                    os.write('\n');
                    os.write('\r');
                    os.write('\n');
                    final byte[] buffer = new byte[512];
                    try (InputStream input = body.openStream()) {
                        int cnt;
                        long total = 0;
                        while ((cnt = input.read(buffer)) >= 0) {
                            if (cnt > 0) {
                                os.write(buffer, 0, cnt);
                            }
                            // Counts bytes for the log, which shows "[binary, size=N]" instead of
                            // the file content.
                            total += cnt;
                        }
                        partText = String.format("[binary, size=%s]", total);
                    }
                } else {
                    final String header = String.format(
                            "Content-Disposition: form-data; name=\"%s\"", entry.getKey()
                    );
                    os.write(header.getBytes(StandardCharsets.US_ASCII));
                    tr.println(header);

                    os.write('\r');
                    os.write('\n');
                    // A null value is sent as an empty field, matching how GET handles null
                    // params.
                    partText = null == entry.getValue() ? "" : entry.getValue().toString();
                    os.write(partText.getBytes(StandardCharsets.UTF_8));
                }
                tr.println(partText);
                os.write('\r');
                os.write('\n');
            }
        }

        os.write(lineBytes);
        os.write('-');
        os.write('-');
        tr.print(line);
        tr.println("--");
    }

    public HttpRequest setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public HttpRequest setBodyType(BodyType bodyType) {
        this.bodyType = bodyType;
        return this;
    }

    // The unchecked cast only widens the stored type; the real type argument is recovered later by
    // resolveResponseType.
    public HttpRequest setCallback(ResultCallback<?> callback) {
        this.callback = (ResultCallback<Object>) callback;
        return this;
    }

    public HttpRequest addParam(String k, Object v) {
        params.put(k, v);
        return this;
    }

    public HttpRequest usePost() {
        this.method = "POST";
        return this;
    }

    public HttpRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    public HttpRequest setApiPath(String path) {
        // The path is appended after "/capi", so "/config" gives the server address followed by
        // "/capi/config".
        return setUrl(getServerUrl() + "/capi" + path);
    }

    /**
     * The config and log server. The system property titcnsdk.server points it at another
     * address; runs and tests point it at a stand-in on 127.0.0.1.
     */
    public static String getServerUrl() {
        return System.getProperty("titcnsdk.server", "http://203.0.113.10:8010");
    }

    public HttpRequest enableLocalCache() {
        useLocalCache = true;
        return this;
    }

    public HttpRequest enableAssetsCache() {
        useAssetsCache = true;
        return this;
    }

    public HttpRequest enableVersionCheck() {
        checkVersion = true;
        return this;
    }

    public HttpRequest setResponseType(Type type) {
        this.responseType = type;
        return this;
    }

    // Each openStream call opens a new FileInputStream on the file, which writeMultipartBody
    // closes after copying.
    public static class FileBody implements FormPart {
        public final File file;
        public final String contentType;

        public FileBody(File f, String type) {
            this.file = f;
            contentType = type;
        }

        @Override
        public String getContentType() {
            return contentType;
        }

        @Override
        public InputStream openStream() throws FileNotFoundException {
            return new FileInputStream(file);
        }

        @Override
        public String getSafeFilename() {
            // Keeps only characters up to 0xFF, so "日志.txt" becomes ".txt"; a name with none left
            // becomes "none".
            final String filename = file.getName();
            final StringBuilder fn = new StringBuilder(filename.length());
            for (int i = 0; i < filename.length(); ++i) {
                final char ch = filename.charAt(i);
                if (ch <= 0xFF) {
                    fn.append(ch);
                }
            }
            return fn.length() > 0 ? fn.toString() : "none";
        }

        @Override
        public String getName() {
            return file.getName();
        }
    }

    // A param value of this type is sent by writeMultipartBody as a file part; all other values
    // are sent as text fields.
    public interface FormPart {
        String getContentType();

        InputStream openStream() throws FileNotFoundException;

        String getSafeFilename();

        String getName();
    }

    // Chooses how a POST body is encoded; GET requests ignore it.
    public enum BodyType {
        JSON,
        FORM_DATA,
    }
}
