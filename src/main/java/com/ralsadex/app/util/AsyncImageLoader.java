/*
 * Loads a bitmap for a URL on a background thread. It tries a cache file named by the URL's MD5
 * hash first, then the network if allowed, and delivers the result through Callback on the thread
 * that called loadImage. huc holds the open connection so onCancelled can stop it.
 */
package com.ralsadex.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.ralsadex.app.http.HttpUrlConnect;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AsyncImageLoader{
	Context mContext;
	public HttpUrlConnect huc;
	public AsyncImageLoader(Context context){
		mContext = context;
	}
	/*
	 * 下载方法
	 * url 资源路径
	 * fileName 保存文件名
	 * mCallback 回调函数
	 * noCacheGetPicture 是否允许重复下载
	 */
	public void loadImage(final String url,final String fileName,final Callback mCallback,final boolean noCacheGetPicture){
		// This handler is created on the calling thread, so loadImage must run on a thread with a
		// Looper.
		Handler handler = new Handler(){
			public void handleMessage(Message msg) {
				Bitmap ret = (Bitmap) msg.obj;
				mCallback.receiveImage(ret);
			}
		};
		new Thread(){
			public void run() {
				Bitmap ret = null;
				MessageDigest md5 = null;
				try {
					md5 = MessageDigest.getInstance("MD5");
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				}
				System.out.println("url=="+url);
				// A null or blank URL sends no message, so the callback never fires; otherwise it
				// fires once, possibly with null.
				if(url!=null && !url.trim().equals("")){
					md5.update(url.getBytes());
					String newName = byte2hex(md5.digest());
					byte[] data = FileUtil.getBytesFromFile(newName);
					if(data != null){
						ret = BitmapUtil.Bytes2Bimap(data);
					}else if(noCacheGetPicture){
						huc=new HttpUrlConnect();
						if(url==null||url.trim().equals("")){
							return;
						}
						Object[] objs=huc.GotoConnFile(url);
						// The bytes are decoded and cached only when the first element equals 4;
						// any other result leaves ret null.
						if(((Integer)objs[0]).intValue()==4){
							System.out.println(url+"=====OK");
							byte[] buffer=(byte[])objs[1];
							ret=BitmapUtil.Bytes2Bimap(buffer);
							FileUtil.saveBytesToFile(buffer, newName);
						}
						huc=null;
					}
					Message msg = handler.obtainMessage();
					msg.obj = ret;
					handler.sendMessage(msg);
				}
			};
		}.start();
	}
	//将文件名进行加密
	private String byte2hex(byte[] b) { // 二进制转字符串
		StringBuffer sb = new StringBuffer();
		String stmp = "";
		for (int n = 0; n < b.length; n++) {
			// Masking to 0..255 and zero-padding give two digits per byte, so -1 becomes FF and a
			// digest yields 32 characters.
			stmp = Integer.toHexString(b[n] & 0xFF);
			sb.append((stmp.length() == 1) ? ("0" + stmp) : stmp);
		}
		return sb.toString().toUpperCase();
	}
	//终止加载方法
	public void onCancelled(){
		if(huc !=null)
			huc.onCancelled();
	}
	//回调方法接口
	public interface Callback{
		public void receiveImage(Bitmap bm);
	}
}
