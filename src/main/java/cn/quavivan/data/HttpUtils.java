/*
 * Issues GET requests and either returns the raw body or passes it to XmlParser or a text decoder.
 * Every fetch goes through openConnection, which sets a 60000 ms connect timeout and no read
 * timeout, and the fetch methods check for status 200 before reading.
 */
package cn.quavivan.data;

import cn.quavivan.domain.XmlData;
import cn.quavivan.domain.XmlRecord;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.xmlpull.v1.XmlPullParserException;

public class HttpUtils {
	
	
	/*** 使用HttpURLConnection 打开网络连接 ***/
	public static InputStream openStream(String url) throws IOException {
		HttpURLConnection cn = openConnection(url);
		// Any status other than 200 gives null; the returned stream is left for the caller to
		// close.
		if (cn.getResponseCode() == 200) {
			return cn.getInputStream();
		}
		return null;
	}

	public static String fetchCellData() throws IOException {
		return fetchText("http://android.tourguide.example/201304/xml/getCell.aspx");
	}

	
	
	/**
	 * Like DataLoader.readBytes but without logging: reads to the end, closes the stream, and
	 * returns null after any read failure.
	 */
	public static byte[] readBytes(InputStream inputStream) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		
		// 这里设置为1024字节
		byte[] buffer = new byte[1024];
		int len = 0 ;
			
			// 使用循环读取,直到返回-1
			try {
					while( !((len = inputStream.read(buffer)) == -1) )
					{
						bos.write(buffer, 0, len);
					}
					bos.close();
					inputStream.close();
					return bos.toByteArray();
				
			} catch (Exception e) {
				// 出错时关闭流并返回 null
				try { inputStream.close(); } catch (IOException e1) { e1.printStackTrace(); }
			}		
			
		
		return null;
	}
	
	
	
	/**
	 * Returns only the first line of the body, or null if the body is empty or any step fails.
	 */
	public static String readFirstLine(String url) {
		  String firstLine = null;
		  
		  try {
			HttpURLConnection connection = HttpUtils.openConnection(url);
			InputStreamReader reader = new InputStreamReader(connection.getInputStream());
			BufferedReader br = new BufferedReader(reader);
			firstLine = br.readLine();
			br.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		  
		  
		  return firstLine;
	  }
	
	
	public static HttpURLConnection openConnection(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("GET");
			connection.setRequestProperty("Charset", "utf-8");
			connection.setConnectTimeout(60000);
		} catch (Exception e) {
			// On failure connection stays null and is returned as such.
			e.printStackTrace();
		}
		return connection;
	}

	
	
	public static XmlData fetchXmlData(String url) throws IOException, XmlPullParserException {
		HttpURLConnection connection = openConnection(url);
		// A non-200 status returns null before XmlParser is involved.
		if (connection.getResponseCode() != 200) return null;
		
		InputStream inputStream = connection.getInputStream();
		
		return XmlParser.parseXmlData(inputStream);
	}


	
	public static XmlRecord fetchXmlRecord(String url) throws IOException, XmlPullParserException {
		HttpURLConnection connection = openConnection(url);
		if (connection.getResponseCode() != 200) return null;
		
		InputStream inputStream = connection.getInputStream();
		return XmlParser.parseXmlRecord(inputStream);
	}


	
	public static String fetchParsedString(String url) throws IOException, XmlPullParserException {
		HttpURLConnection connection = openConnection(url);
		if (connection.getResponseCode() != 200) return null;
		
		InputStream inputStream = connection.getInputStream();
		return XmlParser.parseText(inputStream);
	}



	
	public static String fetchText(String url) throws IOException {
		HttpURLConnection connection = openConnection(url);
		String text = "";
		// A non-200 status gives the empty string rather than null, and a failed body read throws
		// IOException; bytes decode with the platform default charset.
		if (connection.getResponseCode() == 200) {
			byte[] bytes = readBytes(connection.getInputStream());
			if (bytes == null) throw new IOException("Reading " + url + " failed");
			text = new String(bytes);
		}
		return text;
	}

	
}
