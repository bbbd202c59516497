/*
 * Loads the app's server data over HTTP, mostly through a file cache whose paths are built from
 * AppConfig directories and HashUtil.hash of the request URL. A typical loader builds the URL and
 * derives its cache File. It calls downloadIfStale or downloadCached only when refresh is true,
 * then opens the file if it exists and hands the stream, possibly null, to JsonParser.
 * openConnection is the shared entry point for every request and returns null instead of throwing
 * when setup fails. Static AppConfig state steers all paths: offlineMode decides whether fresh
 * downloads overwrite the cache file or land in a temp directory, and regionCode partitions the
 * cache.
 */
package cn.quavivan.data;

import cn.quavivan.config.AppConfig;
import cn.quavivan.domain.LbsMessage;
import cn.quavivan.domain.LbsMoonMessage;
import cn.quavivan.domain.LoginResult;
import cn.quavivan.domain.News;
import cn.quavivan.domain.Picture;
import cn.quavivan.domain.Place;
import cn.quavivan.domain.Scenic;
import cn.quavivan.domain.ScenicSpot;
import cn.quavivan.domain.Theme;
import cn.quavivan.domain.ThemeListJsonData;
import cn.quavivan.domain.TouristLine;
import cn.quavivan.domain.TouristSpot;
import cn.quavivan.domain.UserCodeResult;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.xmlpull.v1.XmlPullParserException;

public class DataLoader {

	
    /**
     * @param refresh
     * @param spotId
     * @return Message content.
     * @throws IOException
     */
    public static String loadMessage(boolean refresh, String spotId) throws IOException {
    	// Returns null without any network access when refresh is false, and also when the
    	// connection cannot be set up or the response is not 200.
    	String json = null;
            
            if (refresh == true) {
            	String url = null;
            	
        			// An AppConfig.spotMode of "0" selects the scenic-wide message keyed by
        			// AppConfig.scenicId, and spotId is then not used; any other mode requests the
        			// message for spotId.
        			if ("0".equals(AppConfig.spotMode)) {
        				url = (new StringBuilder()).append("http://android.tourguide.example")
        						.append("/am/getScenicMessage.aspx")
        						.append("?scenicId=").append(AppConfig.scenicId).toString();
        			} else {
        				url = (new StringBuilder()).append("http://android.tourguide.example")
        						.append("/am/getSpotMessage.aspx")
        						.append("?spotId=").append(spotId).toString();
        			}
        			
                    HttpURLConnection conn = openConnection(url);
                    if ((conn != null) && (conn.getResponseCode() == 200)) {
                            InputStream in = conn.getInputStream();
                            byte[] bytes = readBytes(in);
                            // readBytes reports a failed read as null, which becomes an
                            // IOException here so that a truncated body is never returned as text.
                            if (bytes == null) throw new IOException("Reading " + url + " failed");
                            // Decodes with the platform default charset, not an explicit UTF-8.
                            json = new String(bytes);
                    }
            }
            
            return json;
    }
    
    /**
     * @throws JSONException 
     */
    public static UserCodeResult requestVerificationCode(String userid, String phone) throws IOException, JSONException {
    	//http://single.tourguide.example/voice/sendUserCode.aspx?uid=[账号]&phone=[手机号码]
    	String jsonUrl = "http://single.tourguide.example/voice/sendUserCode.aspx?uid="
    			+ URLEncoder.encode(userid) + "&phone=" + URLEncoder.encode(phone);
    	
        // openStreamOrNull yields null on a failed connection or a non-200 response, and that null
        // goes straight to the parser; the single-argument URLEncoder.encode above uses the
        // platform default encoding.
        InputStream in = openStreamOrNull(jsonUrl);
    	return JsonParser.parseUserCodeResult(in);
    }
    
    
    /**
     * Loads scenic data.
     * @param refresh If fresh data should be fetched from server.
     * @throws IOException
     * @throws JSONException 
     */
    public static Scenic loadScenic(boolean refresh, String tag, boolean descriptionFromServer) throws IOException, JSONException {
            // istype is "0" when the description should come from the server and "1" otherwise, so
            // the two variants have different URLs and therefore separate cache files.
            String url = (new StringBuilder())
            		.append("http://android.tourguide.example/201304/json/getScenic.aspx?scId=")
            		.append(tag).append("&istype=")
            		.append(descriptionFromServer ? "0" : "1").toString();
            
            
            // The cache path is cacheDir/regionCode/hash(url).tmp, so each distinct URL within a
            // region maps to exactly one file.
            File f = new File(new StringBuilder()
            		.append(AppConfig.cacheDir).append("/").append(AppConfig.regionCode).append("/")
    				.append(HashUtil.hash(url)).append(".tmp").toString());
            
            // Without refresh no request is made and any cached file is read as is. With refresh,
            // f may be swapped for a temp-file path in online mode, or deleted after a failed
            // download.
            if (refresh)
                    f = downloadIfStale(url, f, AppConfig.cacheTtl);
            
            InputStream in = null;
            // When no file exists the parser receives a null stream.
            if (f != null && f.exists()) in = new FileInputStream(f);
            return JsonParser.parseScenic(in);
    }
    //////////////////////////////////////////////////////////////////////
    
    
    /**
     * @param url The URL to fetch.
     * @param f The cache file.
     * @param maxAge Time in milliseconds after which the cache file is stale.
     * @return The file holding the data.
     * @throws IOException
     */
    public static File downloadIfStale(String url, File f, long maxAge) throws IOException {
            // See if file exists and is fresh.
            boolean fileIsFresh = (f.exists() && System.currentTimeMillis() - f.lastModified() <= maxAge);

            // Example: with maxAge 3600000 and a file written ten minutes ago, the file is
            // returned and no connection is opened.
            if (fileIsFresh) return f;
            
            HttpURLConnection conn = openConnection(url);
            // Any non-200 status returns f unchanged, which may be a stale file or one that does
            // not exist; callers check exists() before reading.
            if (conn.getResponseCode() != 200) return f;

            try {
                    // Now file exists but is stale. See if can fetch from server.   
                    if (f.exists()) {
                    		// Reaching here means the file exists and is stale, because a fresh
                    		// one returned above, so the body overwrites the cache file in place
                    		// whatever offlineMode is.
                    		if (System.currentTimeMillis() - f.lastModified() > maxAge)
                    			saveStream(conn, f);
                            return f;
                    }

                    //创建文件夹,包括之下的目录也创建
                    if (AppConfig.offlineMode) {
                    		// In offline mode the download goes straight to the cache path; mkdirs
                    		// creates the region directory and any missing parents.
                    		f.getParentFile().mkdirs();
                            saveStream(conn, f);
                            return f;
                    }
                    
                    // In online mode the cache file is left untouched and the body goes to
                    // tempDir/temp/regionCode/hash(url).tmp, whose path is returned instead, so a
                    // later call without refresh still reads the old cache file, or none.
                    File tmpCacheFile = new File(new StringBuilder()
                    		.append(AppConfig.tempDir).append("/temp/").append(AppConfig.regionCode).append("/")
                    		.append(HashUtil.hash(url)).append(".tmp").toString());
                    // 之后出错时删除并返回临时文件
                    f = tmpCacheFile;
                    
                    // 把最新数据写入临时文件中
                    tmpCacheFile.getParentFile().mkdirs();
                    saveStream(conn, tmpCacheFile);
                    return tmpCacheFile;
        			
            } catch (Exception e) {
                    // On failure the file f names at that moment is deleted so a partial download
                    // is removed. That is the cache file in the branches above, or the temp file
                    // once f was reassigned. The deleted path is still returned, and the caller's
                    // exists() check turns it into a null stream.
                    e.printStackTrace();
                    f.delete();
            }
            
            return f;
    }
    
    
    
    
    /**
     * Same decision flow as downloadIfStale, except that a 404 response returns null so the caller
     * can tell "not on the server" from "no cached copy"; other non-200 codes return f unchanged.
     */
    public static File downloadCached(String url, File f, long maxAge) throws IOException {
        // See if file exists and is fresh.
        boolean fileIsFresh = (f.exists() && System.currentTimeMillis() - f.lastModified() <= maxAge);

        if (fileIsFresh) return f;

        HttpURLConnection conn = openConnection(url);
        if ( conn.getResponseCode() == 200) {
             
        	try {
                    // Now file exists but is stale. See if can fetch from server.         
                    if (f.exists()) {
                        // As in downloadIfStale, an existing file here is always stale and is
                        // overwritten in place.
                        if (System.currentTimeMillis() - f.lastModified() > maxAge)
                                saveStream(conn, f);
                        return f;
                    }

    					if (AppConfig.offlineMode) {
    						f.getParentFile().mkdirs();
    						saveStream(conn, f);
    						return f;
    					}
    					
    					// Online mode writes to the temp directory and returns that path, leaving
    					// the cache file as it was.
    					File tmpCacheFile = new File(new StringBuilder()
    					.append(AppConfig.tempDir).append("/temp/").append(AppConfig.regionCode).append("/")
    					.append(HashUtil.hash(url)).append(".tmp").toString());
    					// 之后出错时删除并返回临时文件
    					f = tmpCacheFile;
    					
    					// 把最新数据写入临时文件中
    					tmpCacheFile.getParentFile().mkdirs();
    					saveStream(conn, tmpCacheFile);
    					return tmpCacheFile;
                     
        	} catch (Exception e) {
                    // Deletes whichever file f names at the moment of failure and still returns
                    // that path.
                    e.printStackTrace();
                    f.delete();
            }
        } else if (conn.getResponseCode() == 404) {
        	// loadPictures relies on this null to return null without parsing.
        	f = null;
        }
        
        return f;
    }
    
 
    
    
    /**
     * Copies the response body into f in 1024-byte chunks, replacing any previous contents; the
     * finally block closes both streams whether or not the copy completes.
     */
    private static void saveStream(HttpURLConnection conn, File f) throws IOException {
            // Opening the output stream truncates f before the body is requested, so a failure
            // after this point leaves an empty or partial file for the caller to delete.
            FileOutputStream fileOut = new FileOutputStream(f);
            InputStream receiveFromServer = conn.getInputStream();
            int len = -1;
            
            byte[] buffer = new byte[1024];
            try {
                    while ( !((len = receiveFromServer.read(buffer)) == -1) ) {
                    	fileOut.write(buffer, 0, len);
                    	}
            } finally {
                    fileOut.close();
                    receiveFromServer.close();
            }
    }
    
    
    /**
     * Loads CacheTime.xml and calls its parser. The file is cached for 7 days.
     * @param refresh If fresh data should be fetched from server.
     * @throws IOException
     * @throws XmlPullParserException
     */
    public static void refreshCacheTime(boolean refresh) throws IOException, XmlPullParserException {
            String url = "http://android.tourguide.example/CacheTime.xml";
            // Unlike the other loaders, the subdirectory is the first two characters of the hash
            // rather than the region code, so this file is shared across regions.
            File f = new File(new StringBuilder()
            		.append(AppConfig.cacheDir).append("/")
            		.append(HashUtil.hash(url).substring(0, 2)).append("/")
            		.append(HashUtil.hash(url)).append(".tmp")
            		.toString());
            
            if (refresh) f = downloadIfStale(url, f, 604800000L);
            
            // A missing file gives CacheTimeParser a null stream.
            InputStream in = null;
            if (f != null && f.exists()) in = new FileInputStream(f);
            CacheTimeParser.parse(in);
    }
    
    /**
     * Reads the stream to its end into memory and closes it. An empty stream gives an empty array,
     * while any read failure closes the stream and gives null.
     */
    public static byte[] readBytes(InputStream inputStream) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = -1;
            try {
                    while ( !((len = inputStream.read(buffer)) == -1) ) {
                    	bos.write(buffer, 0, len);
                    }
                    bos.close();
                    inputStream.close();
                    return bos.toByteArray();
            } catch (Exception e) {
                    e.printStackTrace();
                    try { inputStream.close(); } catch (IOException e1) { e1.printStackTrace(); }
            }
            return null;
    }
   

    /**
     * Opens a stream for the given URL; in offline mode the local cache is used as well.
     * @param refresh If fresh data should be fetched from server.
     * @param tag The cache key, in the form "directory-name".
     * @param url The URL to fetch.
     * @return The stream, or null.
     */
    public static InputStream openCachedStream(Boolean refresh, String tag, String url) {

            HttpURLConnection conn = null;
            InputStream ret = null;
            
            // Only the offline branch uses tag and the cache; online mode always asks the server
            // directly.
            if (AppConfig.offlineMode) {
                // The part of tag before '-' names the cache subdirectory and the hash of the part
                // after it names the file, e.g. "news-42" maps to cacheDir/news/hash("42").tmp. A
                // tag without '-' makes the split index throw before the try.
                File f = new File(
                		new StringBuilder().append(AppConfig.cacheDir).append("/")
                		.append(tag.split("-")[0]).append("/")
                		.append(HashUtil.hash(tag.split("-")[1])).append(".tmp").toString());
                
                try {
                    // 不刷新时只读取30天内的缓存
                        if (!refresh) {
                            // Without refresh the server is never contacted; a missing or too-old
                            // file gives null rather than a download.
                            boolean fileIsFresh = (f.exists() && System.currentTimeMillis() - f.lastModified() <= 2592000000L);
                            return (fileIsFresh) ? new FileInputStream(f) : null;
                        }
                        
                        // 文件不存在就去下载
                        if (!f.exists()) {
                        	// For a missing cache file the live response body is returned. A 404
                        	// returns null at once, while other statuses leave ret null but still
                        	// reach downloadFile below.
                        	conn = openConnection(url);
                            if (conn != null && conn.getResponseCode() == 200)
                               ret = conn.getInputStream();
                            else if (conn != null && conn.getResponseCode() == 404)
                               return null;
                        } 
                        
                        // 已经存在但超过2小时就去下载最新数据
                        else {
                            // A file modified within 7200000 ms is served from disk without a
                            // request.
                            boolean fileIsFresh = (System.currentTimeMillis() - f.lastModified() <= 7200000L);
                            if (fileIsFresh) return new FileInputStream(f);

                            boolean fileExistsButStale = (System.currentTimeMillis() - f.lastModified() <= 7200000L);
                            if (fileExistsButStale) return null;
                                	// An older file is fetched again, and the live response body
                                	// becomes the result.
                                	conn = openConnection(url);
                                	
                                    if (conn != null && conn.getResponseCode() == 200)
                                            ret = conn.getInputStream();
                                    else if (conn != null && conn.getResponseCode() == 404)
                                    	return null;
                        }
                    // downloadFile opens a second request for the same URL. Offline mode holds and
                    // refresh is true here, so it rewrites f: the caller reads one response while
                    // the other refills the cache.
                    downloadFile(url, f, refresh);
                    
                    return ret;
                } catch (Throwable e) {
                    // Any failure disconnects, closes and clears a stream already obtained, then
                    // falls through to return null.
                    if (conn != null) conn.disconnect();        // Ensure disconnection.
                    if (ret != null) try { ret.close(); ret = null; } catch (IOException e1) { e1.printStackTrace(); }
                    e.printStackTrace();
                }
            }
            
            else {
                // Online mode returns the live body on 200 and null for any other status or a
                // failed connection; nothing is cached.
                conn = openConnection(url);
                try {
                    if (conn != null && conn.getResponseCode() == 200)
                        return conn.getInputStream();
                    else if (conn != null && conn.getResponseCode() == 404)
                        ret = null;
                } catch (IOException e) {
                    if (conn != null) conn.disconnect();        // Ensure disconnection.
                    e.printStackTrace();
                }
            }

            return ret;
    }
    
    
    /**
     * Returns null when disabled, when the connection cannot be set up, or when the status is not
     * 200; otherwise the caller gets the live response stream.
     */
    public static InputStream openStreamIfEnabled(boolean enabled, String url) throws IOException {
    		if (!enabled) return null;
    		
    		HttpURLConnection conn = openConnection(url);
    		
    		if (conn == null || conn.getResponseCode() != 200) return null;
    		return conn.getInputStream();
    }
    
    /**
     * Only configures the request; the network is contacted when a caller reads the response code
     * or stream. Connect and read timeouts are 8000 ms each, and the Charset header is merely sent
     * to the server. Any setup failure, such as a malformed URL, is logged and gives null.
     */
    public static HttpURLConnection openConnection(String url) {
		HttpURLConnection connection = null;
		try {
			URL urlObj = new URL(url);
			connection = (HttpURLConnection) urlObj.openConnection();
			connection.setRequestMethod("GET");
			connection.setRequestProperty("Charset", "UTF-8");
			connection.setConnectTimeout(8000);
			connection.setReadTimeout(8000);

		} catch (Exception e) {
			e.printStackTrace();
			connection = null;
		}
		return connection;
	}
    
    /**
     * Null on a failed connection or a non-200 status, else the live response body.
     */
    public static InputStream openStreamOrNull(String url) throws IOException {
    		HttpURLConnection conn = openConnection(url);
    		return (conn != null) && (conn.getResponseCode() == 200) ? conn.getInputStream() : null;
    }
    
    /**
     * @param refresh
     * @param spotId
     * @return
     * @throws IOException 
     */
    public static List<Theme> loadThemes(String tag, Boolean refresh, String spotId) throws IOException {
            
            InputStream is = null;
            try {
                    // The URL is fixed. spotId serves only as the cache key passed to
                    // openCachedStream, so in offline mode it needs the "directory-name" form that
                    // method splits on.
                    String url = "http://single.tourguide.example/voice/index.aspx?ctId=54";
                    
                    is = openCachedStream(refresh, spotId, url);
                    
                    if (is == null) return null;
                    
                    Gson gson = new Gson();
                    // The body is decoded explicitly as UTF-8 before Gson maps it onto
                    // ThemeListJsonData.
                    String s = EncodingUtils.getString(readBytes(is), "UTF-8");
                    ThemeListJsonData json = gson.fromJson(s, ThemeListJsonData.class);
                    
                    // Only a status of "0", compared case-insensitively, yields the result list; a
                    // body Gson maps to null, or any other status, gives null.
                    if (json == null || !("0".equalsIgnoreCase(json.getStatus()))) return null;
					return json.getResult();
					
					
            } catch (Throwable throwable) {
                    // Any Throwable, including a JSON syntax error, closes the stream and ends in
                    // null; only a failing close can throw out of this method.
                    if (is != null) is.close();
                    throwable.printStackTrace();
            }
            
            return null;
    }
    
    
	/**
	 * Loads pictures.
	 * @throws IOException 
	 * @throws JSONException 
	 **/
	public static List<Picture> loadPictures(boolean refresh, int startRow, int pageSize,String userId,int status) throws IOException, JSONException {
		List<Picture> ret = null;
		// Paging offset, page size, user and status are all in the URL, so each combination gets
		// its own cache file.
		String url = "http://android.tourguide.example/201303/json/GetPicList.aspx?p="+startRow+"&pc="+pageSize+"&sid="+userId+"&t="+status;
		File f = new File(new StringBuilder()
		.append(AppConfig.cacheDir).append("/").append(AppConfig.regionCode).append("/")
		.append(HashUtil.hash(url)).append(".tmp").toString());
		
		
		if (refresh) {
			// downloadCached is used so that a 404 comes back as null, with picCacheTtl as the
			// freshness limit.
			f = DataLoader.downloadCached(url, f, AppConfig.picCacheTtl);
		}

		InputStream in = null;
		// Without refresh, or after a failed download, the file may be missing; the parser then
		// gets a null stream.
		if(f != null && f.exists()) {
			in = new FileInputStream(f);
		} else if (f == null) {
			// Reached only when the server answered 404.
			return ret;
		}

		ret = JsonParser.parsePictures(in);
		return ret;
	}
    
    
    public static List<News> loadNews(boolean refresh, String tag,
			int simpleDescription, int maxCount, String regionPrefix) throws IOException {

		List<News> ret = null;
        
    	// simpleDescription is sent as SordsID and tag as scenicId; regionPrefix is only the cache
    	// key for openCachedStream.
    	String url = 
                (new StringBuilder())
                .append("http://single.tourguide.example/voice/getNewsList.aspx?SordsID=")
                	.append(simpleDescription)
                .append("&scenicId=").append(tag).toString();
    	
        
        InputStream is = null;
        try {
                is = openCachedStream(refresh, regionPrefix, url);
                // A null stream leaves the result null without calling the parser.
                if (is != null)
					ret = JsonParser.parseNewsList(is);
        } catch (Throwable throwable) {
                // Failures, parse errors included, are logged after the stream is closed and give
                // null.
                if (is != null)
					is.close();
                throwable.printStackTrace();
        }
        
        return ret;
	}
	
    
    
    
    

    public static List<TouristSpot> loadTouristSpots(boolean refresh, String scenicId,
			String tag) throws IOException, JSONException {
		
    	// With tag "0" this URL is identical to the one loadSpots builds, so both methods share
    	// one cache file while applying different freshness limits and parsers.
    	String url = 
                (new StringBuilder())
                .append("http://android.tourguide.example/201303/json/GetTouristSpots.aspx")
                .append("?scenicId=").append(scenicId)
                .append("&touristLineId=").append(tag).toString();
        
System.out.println("parseget-------------" + url);
        
        File f = new File(new StringBuilder()
        .append(AppConfig.cacheDir).append("/").append(AppConfig.regionCode).append("/")
		.append(HashUtil.hash(url)).append(".tmp").toString());
        
        // Refresh uses the general cacheTtl; without it only an existing cache file is read, and a
        // missing one gives the parser null.
        if (refresh) 
        	f = DataLoader.downloadIfStale(url, f, AppConfig.cacheTtl);
		
		InputStream in = null;
		if(f != null && f.exists()) {
			in = new FileInputStream(f);
		}
		
		return JsonParser.parseTouristSpots(in);
	}
    
    
    public static List<TouristLine> loadTouristLines(boolean refresh, String scenicId) throws IOException, JSONException {
    	
    	String url = 
                (new StringBuilder())
                .append("http://android.tourguide.example/201303/json/GetTouristLineSpots.aspx")
                .append("?scenicId=").append(scenicId).toString();
        
        // Same cache scheme as the other loaders: the hash of this URL under the region directory.
        File f = new File(new StringBuilder()
        .append(AppConfig.cacheDir).append("/").append(AppConfig.regionCode).append("/")
		.append(HashUtil.hash(url)).append(".tmp").toString());
        
        if (refresh) 
        	f = DataLoader.downloadIfStale(url, f, AppConfig.cacheTtl);
		
		InputStream in = null;
		if(f != null && f.exists()) {
			in = new FileInputStream(f);
		}
		
		return JsonParser.parseTouristLines(in);
    }

    
    
    /**
     * Does nothing when refresh is false, and returns quietly on any non-200 status, leaving f as
     * it was.
     */
    public static void downloadFile(String url, File f, Boolean refresh) throws IOException {
            if (!refresh) return;
            HttpURLConnection conn = openConnection(url);
            if (conn.getResponseCode() != 200) return;
            
            try {
            	
                    File cacheFile;
                    // Offline mode overwrites f itself after creating its directories.
                    if (AppConfig.offlineMode) {
                    	f.getParentFile().mkdirs();
                    	saveStream(conn, f);
                    	
						return;
					}

                    	// Online mode writes under tempDir/temp followed by f's parent path. The
                    	// file name is a hash of f's name, itself already a hash plus ".tmp", so f
                    	// itself is not updated.
                    	cacheFile = new File(new StringBuilder()
                    	.append(AppConfig.tempDir).append("/temp/").append(f.getParent()).append("/")
                    	.append(HashUtil.hash(f.getName())).append(".tmp").toString());
                    	// 之后出错时删除临时文件
                    	f = cacheFile;
                    	
                    	cacheFile.getParentFile().mkdirs();
                    	saveStream(conn, cacheFile);
            } catch (Exception e) {
                    // Deletes the file being written when the copy fails: f in offline mode, the
                    // temp file otherwise.
                    e.printStackTrace();
                    f.delete();
            }
    }
    
    
    /**
     * Loads the tourist spots of a scenic area.
     * @param refresh If fresh data should be fetched from server.
     * @throws IOException
     * @throws JSONException 
     */
    public static List<ScenicSpot> loadSpots(boolean refresh, String tag) throws IOException, JSONException {
            
           
		String url = 
                (new StringBuilder())
                .append("http://android.tourguide.example/201303/json/GetTouristSpots.aspx")
                .append("?scenicId=").append(tag)
                .append("&touristLineId=0").toString();
		
		
		File f = new File(new StringBuilder()
        .append(AppConfig.cacheDir).append("/").append(AppConfig.regionCode).append("/")
		.append(HashUtil.hash(url)).append(".tmp").toString());
                
                // Uses poiCacheTtl, whereas loadTouristSpots reads the same cache file with
                // cacheTtl.
                if (refresh) 
                	f = DataLoader.downloadIfStale(url, f, AppConfig.poiCacheTtl);
                
                InputStream in = null;
                if(f != null && f.exists()) {
                		in = new FileInputStream(f);
                }
                
                return JsonParser.parseScenicSpots(in);
    }
    
    
    
    
    public static List<LbsMoonMessage> loadLbsMessages(boolean refresh, String tag,
			String regionPrefix) throws IOException, JSONException {
            

                // The category and type parameters are fixed; only tag varies the URL and so the
                // cache file.
                String url = 
                        (new StringBuilder())
                        .append("http://android.tourguide.example/201303/json/GetLBSMesMoon.aspx")
                        .append("?scId=").append(tag)
                        .append("&CategoryId=").append("0")
                        .append("&type=").append("IOS").toString();
                        
                        
                        File f = new File(new StringBuilder()
                        .append(AppConfig.cacheDir).append("/").append(AppConfig.regionCode).append("/")
						.append(HashUtil.hash(url)).append(".tmp").toString());
                        
                        
                        // Freshness limit here is lbsMoonCacheTtl.
                        if (refresh) f = DataLoader.downloadIfStale(url, f, AppConfig.lbsMoonCacheTtl);
                        
                        InputStream in = null;
                        if(f != null && f.exists()) {
                        		in = new FileInputStream(f);
                        }
                        return JsonParser.parseLbsMoonMessages(in);
    }
    
    
    
    public static List<LbsMessage> loadLbsList(boolean refresh, String tag) throws IOException, JSONException {
            // The cache file name comes from Codec applied to tag and "0" under cacheDir/LBS, not
            // from the URL hash, and has no ".tmp" suffix. In online mode the fresh download still
            // goes to a temp path derived from the URL hash.
            String fileName = Codec.encode(Codec.combine(tag, "0"));
            File f = new File(new StringBuilder().append(AppConfig.cacheDir).append("/LBS/").append(fileName).toString());
            
        	String url = 
                    (new StringBuilder())
                    .append("http://android.tourguide.example/201303/json/GetLBSMes.aspx")
                    .append("?scId=").append(tag)
                    .append("&CategoryId=").append("0")
                    .append("&type=").append("IOS").toString();
            
		if (refresh) {
				f = DataLoader.downloadIfStale(url,
						f, AppConfig.lbsMesCacheTtl);
			}
            
            InputStream in = null;
            if (f != null && f.exists())
                   in = new FileInputStream(f);
            
            return JsonParser.parseLbsMessages(in);
    }

    
    public static Place loadPlace(boolean refresh, String tag) throws IOException, JSONException {
    	
    	InputStream is = null;
        Place place = null;
        
        // tag is the full request URL. Nothing is cached, and without refresh the method returns
        // null without any request.
        if (refresh) {
        	HttpURLConnection conn = openConnection(tag);
        	is = (conn != null) && (conn.getResponseCode() == 200) ? conn.getInputStream() : null;
            // The parser receives null on a failed connection or a non-200 status.
            place = JsonParser.parsePlace(is);
        } 
        
		return place;
    }
    
    public static LoginResult loginUser(String uid, String pwd) throws IOException,
	JSONException {
						// Phone and password travel as URL-encoded query parameters of a GET
						// request; a non-200 status hands the parser null.
						InputStream is = openStreamOrNull("http://single.tourguide.example/voice/userRegion.aspx?action=1"
							+ "&phone="+ URLEncoder.encode(uid) + "&pwd=" + URLEncoder.encode(pwd));
		
						
						return JsonParser.parseLoginResult(is);
	}

}
