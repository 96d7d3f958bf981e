/*
 * Keeps one long-lived TCP connection to a fixed host and port on its own thread. Each loop pass
 * checks the network, connects if needed and sends the stored request, then reads one line,
 * decodes it and hands the reply to a Handler. The Handler delivers replies and errors to the
 * SocketTaskListener. Actionlist is a queue shared by AddSendMessage and the Handler, which
 * matches each non-push reply or error to the oldest queued action. Call AddSendMessage before
 * start, because the request is sent only right after a connection is made.
 */
package com.ralsadex.thome.manager.socket;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ralsadex.protocol.SocketProtocolSecurity;
import com.ralsadex.protocol._SocketProtocolSecurityI;
import com.ralsadex.smart_home.communication_lib_pro3.interfaces.CommFac;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;

/**
 * 长连接
 * 
 */
public class TSocket extends Thread {
	private static final String TAG = "TSocket";
	private static final String HOST = "wlc.example";
	private static final int PORT = 18023;
	private Socket socket = null;
	private BufferedReader in = null;
	private PrintWriter out = null;
	/** 接收结果. */
	private String content = "";
	_SocketProtocolSecurityI socketProtocolSecurityI;
	/**
	 * Last request added by AddSendMessage; it is sent again after every reconnect, not once per
	 * call.
	 */
	private String meaaage;
	private String action;
	/** 是否运行. */
	private volatile boolean isRun = true;

	private  static  final  int  ERRCODE_NetWork=1;
	private  static  final  int  ERRCODE_IO=2;
	/**
	 * Created with no Looper argument, so it is bound to the Looper of the thread that constructs
	 * this TSocket, and listener callbacks run there.
	 */
	protected Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1: //接收数据成功
				String action = msg.getData().getString("action");
				if (taskListeners != null&& action!=null) {
					taskListeners.Backok(action, new ByteArrayInputStream(msg.getData().getString("content").getBytes()));
					// Push and alert replies are unsolicited and leave the queue alone; any other
					// reply is taken to answer the oldest sent action. Example: with queue
					// [socketbind], a socketbind reply empties it, while a devicestatus_push reply
					// keeps it.
					if(!action.contains("_push")&&!action.contains("alert")){//非推送消息
						//将action移除
						if(Actionlist.size()!=0){
							Actionlist.remove(0);
						}
					}
				}
				break;
			case 2://数据传输异常
				// An error with no pending action is dropped; otherwise the head action is
				// reported and removed.
				if (taskListeners != null) {
					if(Actionlist.size()!=0){
						taskListeners.Error(Actionlist.get(0), ERRCODE_IO);
						Actionlist.remove(0);
					}
				}
				break;
			case 3://网络异常
				if (taskListeners != null) {
					if(Actionlist.size()!=0){
						taskListeners.Error(Actionlist.get(0), ERRCODE_NetWork);
						Actionlist.remove(0);
					}
				}
				break;
			}
		}
	};
	  /** 任务结果监听器. */
	private SocketTaskListener taskListeners;
	
	protected  interface SocketTaskListener
	{
		  abstract  void Backok(String action, InputStream in);//返回数据
		  abstract  void Error(String action,int errcode);//返回错误/1:网络连接异常；2：数据传输异常
	}
	protected TSocket(SocketTaskListener taskListener) {
		System.out.println("new TSocket()");
		taskListeners=taskListener;
		socketProtocolSecurityI = new SocketProtocolSecurity();
	}
	private ArrayList<String> Actionlist=new ArrayList<String>();//存储已发送的action,用来返回异常信息

	//添加发送数据
	protected synchronized void AddSendMessage(String mess){
		meaaage=mess;
		 // Action is the text between the first <act> and </act>, and 5 is the length of "<act>".
		 // Example: for "<x><act>socketbind</act>", indexa is 3+5=8 and indexb is 18, which gives
		 // socketbind. A missing closing tag makes substring throw.
		 int indexa=meaaage.indexOf("<act>")+5; 
		 int indexb=meaaage.indexOf("</act>");
		 String action=meaaage.substring(indexa, indexb);
		 Actionlist.add(action);
	}
	/**
	 * 关闭长连接
	 */
	public void close() {
		// Clearing isRun first lets run leave its loop on the next check, and closing the socket
		// makes a blocked readLine fail instead of waiting.
		isRun=false;
		System.out.println("isRun = false");
		closeAll();
	}
	/**
	 * 初始化连接
	 * @return 是否连接成功
	 */
	private boolean init() {
		try {
			Log.i(TAG, "==========socket init run");
			// Any failure in lookup or connect lands in the catch, which reports an error and
			// returns false so run sleeps and retries.
			socket = new Socket(InetAddress.getByName(HOST), PORT);
			socket.setKeepAlive(true);
			socket.setSoLinger(true, 0);
			in = new BufferedReader(new InputStreamReader(socket
					.getInputStream()));
			// Auto-flush is on, so each println in run is written out immediately.
			out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(
					socket.getOutputStream())), true);
		} catch (Exception e) {

			 // An empty network type is reported as a network error (what 3), and anything else as
			 // a transfer error (what 2); Exception uses the same rule.
			 if( NetworkUtil.getNetworkType().equals("")){
				Message  message =new Message();
				message.what=3 ;
				mHandler.sendMessage(message);
			 }else{
					Message  message =new Message();
					message.what=2 ;
					mHandler.sendMessage(message);
			 }
			e.printStackTrace();
			return false;
		}

		return true;
	}

	@Override
	public void run() {
		while (isRun) {
	
				boolean network=NetworkUtil.isNetWorking(CommFac.app);
				System.out.println("isrun=="+isRun+"network is===:"+network);
			 // With no network, the socket is dropped and the loop polls every 3 seconds without
			 // reporting an error.
			 if(!network)
			 {
				 Log.i(TAG, "========network is unreachable!");
				 if(socket != null) { 
					 Log.i(TAG, "==========close socket!!");
					 try {
						 socket.close();
					 } catch(IOException ex1) {
						 ex1.printStackTrace();
					 } finally {
						 socket = null;
					 }
				 }
				 // 等待网络恢复
				 try {
					 Thread.sleep(3000);
				 } catch (InterruptedException e) {
					 e.printStackTrace();
				 }
				 continue;
			}else  if (socket == null||socket.isConnected()==false) {
				if (!init()) {
					// init() has already reported the error; wait before retrying
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					continue;
				}
				if (socket != null) {
					if (out != null || socket.isOutputShutdown() == false) {
						System.out.println("resquest==" + meaaage);
						// send request
						try {
							out.println(socketProtocolSecurityI.encode(meaaage));
						} catch (Exception e) {

						}
					}

				}

			}
			try {
				// readLine blocks until a full line arrives; a null result, meaning end of stream,
				// is handled like a dropped connection.
				if (socket != null&&socket.isConnected()) {

					if (socket.isInputShutdown() == false) {

						System.out.println("======!socket.isInputShutdown:");
						// receive response
						content = in.readLine();
						if (content != null) {
							content =socketProtocolSecurityI. decode(content);
							System.out.println("respance==" + content);
							// A reply without the tags makes substring throw, and the outer catch
							// treats that as a connection failure.
							int indexa=content.indexOf("<act>")+5; 
							int indexb=content.indexOf("</act>");
							action=content.substring(indexa, indexb);
							System.out.println(action);
							// Copied into finals because content and action are fields that the
							// next loop pass overwrites while the Runnable waits.
							final String replyContent = content;
							final String replyAction = action;
							//socket接收的数据交给主线程处理
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									// Runs on the Handler thread and queues a what 1 message, so
									// replies reach handleMessage in arrival order.
									Message message=new Message();
									message.what=1;
									Bundle bundle=new Bundle();
									bundle.putString("content", replyContent);
									bundle.putString("action", replyAction);
									message.setData(bundle);
									mHandler.sendMessage(message);

								}
							});
						} else {
							System.out.println("ERRRRRRRRRR");
							socket.close();
							socket = null;
							Exception();
						}
					} else {

						socket.close();
						socket = null;
						Exception();
					}
				} else {
					System.out.println("Socket is null");
					// socket未连接则关闭
					if(socket != null) { 
						try {
							socket.close();
						} catch(IOException ex1) {
							ex1.printStackTrace();
						} finally {
							socket = null;
						}
					}
					Exception();// 如果socket为空报错
				}
			} catch (Exception e) {

				e.printStackTrace();
				System.out.println("2222222222222222");
				// 默认是socket异常,关闭socket
				if(socket != null) { 
					try {
						socket.close();
					} catch(IOException ex1) {
						ex1.printStackTrace();
					} finally {
						socket = null;
					}
				}
				Exception();// 如果报错
			}
		}
		System.out.println("socket==========end");
	}

	/**
	 * Reports a failure for the oldest pending action, then sleeps 3 seconds on the socket thread,
	 * which paces reconnect attempts.
	 */
	private void Exception() {
		

		 if( NetworkUtil.getNetworkType().equals("")){
			Message  message =new Message();
			message.what=3 ;
			mHandler.sendMessage(message);
		 }else{
				Message  message =new Message();
				message.what=2 ;
				mHandler.sendMessage(message);
		 }
		try {
			Thread.sleep(3 * 1000);

		} catch (InterruptedException e1) {
		}


	}

	// 关闭长连接
	private void closeAll() {
		try {
			if (socket != null) {
				socket.close();
				socket = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 获取命令
	private String getAction() {
		String action = null;
		try {
			int indexa = meaaage.indexOf("<act>") + 5;
			int indexb = meaaage.indexOf("</act>");
			action = meaaage.substring(indexa, indexb);
		} catch (Exception e) {

		}
		return action;
	}

}
