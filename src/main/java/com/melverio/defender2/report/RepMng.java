/*
 * Runs one background worker thread that uploads recorded battle replays and downloads a replay
 * into a SingleRep. Callers pass a SingleRep to addRep. The worker takes tasks from a queue one at
 * a time, in order, and acts on the act field. For an upload it serializes the object into a
 * gzip-compressed binary stream and posts it to the battle server. For a download it asks the
 * server for a battle id, fetches that file, and decodes it into the same object. The encoder and
 * decoder must handle fields in exactly the same order, and download results are reported through
 * Report's static isLoading and isSuccess flags.
 */
package com.melverio.defender2.report;

import com.melverio.defender2.Param;
import com.melverio.defender2.Save;
import com.melverio.utils.net.AbstractPostRequest;
import com.melverio.utils.net.FileUploadRequest;
import com.melverio.utils.net.SimplePostRequest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class RepMng {

	private RepThread _repThread = new RepThread();
	/**
	 * The battle server, one setting for both addresses: null keeps the given hosts, a base such
	 * as "http://127.0.0.1:8080" serves both paths. Read at each request.
	 */
	public static String SERVER = null;
	/**
	 * The upload, the battle-id request and the replay file fetch each rebuild their address here,
	 * so a change to SERVER takes effect on the next request.
	 */
	private String url() { return (SERVER == null ? "http://battle-server.example" : SERVER) + "/game/Battle.php"; }
	private String downloadurl() { return (SERVER == null ? "http://static.battle-server.example" : SERVER) + "/r/d/"; }

	private RepMng() {
		// The worker starts as soon as the singleton is created. It is a non-daemon thread that
		// loops forever.
		_repThread.start();
	}

	private static RepMng _instance;
	/**
	 * The first call creates the manager and so starts the worker thread.
	 */
	public static RepMng getInstance() {
		if (_instance == null) {
			_instance = new RepMng();
		}
		return _instance;
	}

	public void addRep(SingleRep rep) {
		_repThread.addRep(rep);
	}
	
	public void clearTask() {
		_repThread.clearTask();
	}

	/**
	 * Consumer of the task queue. Upload and download both run on this one thread, so a slow
	 * network call delays every task queued behind it.
	 */
	public class RepThread extends Thread {

		private BlockingQueue<SingleRep> _queue;

		public RepThread() {
			_queue = new LinkedBlockingQueue<SingleRep>();
		}

		private void addRep(SingleRep rep) {
			try {
				// The LinkedBlockingQueue has no capacity bound, so put does not block here.
				_queue.put(rep);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		private void clearTask() {
			// Drops tasks still waiting. A task the worker has already taken runs to completion.
			_queue.clear();
		}

		@Override
		public void run() {
			while (true) {
				SingleRep rep;
				try {
					// Blocks until a task arrives. Any exception inside one task is caught within
					// its case, so the loop keeps running for the next task.
					rep = _queue.take();
					switch (rep.act) {
					case SingleRep.UPLOAD:
						try {
							ByteArrayOutputStream arrayout = new ByteArrayOutputStream();
							GZIPOutputStream gzipout = new GZIPOutputStream(
									arrayout);
							DataOutputStream dataout = new DataOutputStream(
									gzipout);
							// write rep
							dataout.writeShort(rep.version);
							dataout.writeShort(rep.repLevel);
							dataout.writeShort(rep.time);
							byte[] deviceIDBytes = rep.deviceID.getBytes();
							// The character count is written here but the id's bytes
							// follow, so they match only when each character encodes to one byte.
							dataout.writeShort(rep.deviceID.length());
							dataout.write(deviceIDBytes);
							byte[] name = rep.name.getBytes();
							// Unlike the device id, the name is prefixed with its byte count as an
							// int.
							dataout.writeInt(name.length);
							dataout.write(name);
							dataout.writeLong(rep.randomSeed1);
							dataout.writeLong(rep.randomSeed2);
							dataout.writeLong(rep.randomSeed3);
							
							// No count is written for the item levels. Both sides rely on itemLv
							// having ItemParam.COUNT entries.
							for(int i = 0; i < rep.itemLv.length;i++){
								dataout.writeInt(rep.itemLv[i]);
							}

							// Each event section is a short count followed by that many entries,
							// in the order wall, mana, magic, arrow, monster.
							short tempLength = rep.wallRep.getLength();
							dataout.writeShort(tempLength);
							for (short i = 0; i < tempLength; i++) {
								dataout.writeShort(rep.wallRep.getTimelist()[i]);
								dataout.writeShort(rep.wallRep.getDamagelist()[i]);
							}

							tempLength = rep.manaRep.getLength();
							dataout.writeShort(tempLength);
							for (short i = 0; i < tempLength; i++) {
								dataout.writeShort(rep.manaRep.getTimeList()[i]);
							}

							tempLength = rep.magicRep.getLength();
							dataout.writeShort(tempLength);
							for (short i = 0; i < tempLength; i++) {
								dataout.writeShort(rep.magicRep.getTimeList()[i]);
								dataout.writeShort(rep.magicRep.getTypeList()[i]);
								dataout.writeShort(rep.magicRep.getXList()[i]);
								dataout.writeShort(rep.magicRep.getYList()[i]);
							}

							tempLength = rep.arrowRep.getLength();
							dataout.writeShort(tempLength);
							for (short i = 0; i < tempLength; i++) {
								dataout.writeShort(rep.arrowRep.getTimeList()[i]);
								dataout.writeShort(rep.arrowRep.getXList()[i]);
								dataout.writeShort(rep.arrowRep.getYList()[i]);
							}
							
							tempLength = rep.monsterRep.getLength();
							dataout.writeShort(tempLength);
							for (short i = 0; i < tempLength; i++) {
								dataout.writeShort(rep.monsterRep.getTimeList()[i]);
							}
							
							dataout.flush();
							dataout.close();
							gzipout.flush();
							// Closing the gzip stream writes its trailer. It must happen before
							// toByteArray, or the uploaded data would be incomplete.
							gzipout.close();
							arrayout.flush();
							arrayout.close();
							
							upload(arrayout.toByteArray());
							
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					case SingleRep.DOWNLOAD:
						try{
							// download returns null on any failure. The ByteArrayInputStream
							// constructor then throws a NullPointerException, which the catch
							// below handles as a failed load.
							byte[] content = download();
							ByteArrayInputStream bytein = new ByteArrayInputStream(content);
							GZIPInputStream gzipin = new GZIPInputStream(bytein);
							DataInputStream datain = new DataInputStream(gzipin);
							rep.version = datain.readShort();
							rep.repLevel = datain.readShort();
							rep.time = datain.readShort();
							
							// readShort is signed, so a length byte pattern of 0x8000 or above
							// becomes negative, and readBytes rejects it.
							int length = datain.readShort();
							rep.deviceID = new String(readBytes(datain, length));
							
							length = datain.readInt();
							rep.name = new String(readBytes(datain, length));
							
							rep.randomSeed1 = datain.readLong();
							rep.randomSeed2 = datain.readLong();
							rep.randomSeed3 = datain.readLong();
							
							for(int i = 0; i < rep.itemLv.length;i++){
								rep.itemLv[i] = datain.readInt();
							}
							short tempLength = datain.readShort();
							// Counts are checked against array capacity before setLength and
							// before filling, so an oversized count throws IOException instead of
							// overrunning an array. A failure partway still leaves earlier
							// sections filled.
							checkLength(tempLength, rep.wallRep.getTimelist().length);
							checkLength(tempLength, rep.wallRep.getDamagelist().length);
							rep.wallRep.setLength(tempLength);
							for(short i = 0; i < tempLength;i++){
								rep.wallRep.getTimelist()[i] = datain.readShort();
								rep.wallRep.getDamagelist()[i] = datain.readShort();
							}
							
							tempLength = datain.readShort();
							checkLength(tempLength, rep.manaRep.getTimeList().length);
							rep.manaRep.setLength(tempLength);
							for(short i = 0; i < tempLength;i++){
								rep.manaRep.getTimeList()[i] = datain.readShort();
							}
							
							tempLength = datain.readShort();
							checkLength(tempLength, rep.magicRep.getTimeList().length);
							checkLength(tempLength, rep.magicRep.getTypeList().length);
							checkLength(tempLength, rep.magicRep.getXList().length);
							checkLength(tempLength, rep.magicRep.getYList().length);
							rep.magicRep.setLength(tempLength);
							for(short i = 0; i < tempLength;i++){
								rep.magicRep.getTimeList()[i] = datain.readShort();
								rep.magicRep.getTypeList()[i] = datain.readShort();
								rep.magicRep.getXList()[i] = datain.readShort();
								rep.magicRep.getYList()[i] = datain.readShort();
							}
							
							tempLength = datain.readShort();
							checkLength(tempLength, rep.arrowRep.getTimeList().length);
							checkLength(tempLength, rep.arrowRep.getXList().length);
							checkLength(tempLength, rep.arrowRep.getYList().length);
							rep.arrowRep.setLength(tempLength);
							for(short i = 0; i < tempLength;i++){
								rep.arrowRep.getTimeList()[i] = datain.readShort();
								rep.arrowRep.getXList()[i] = datain.readShort();
								rep.arrowRep.getYList()[i] = datain.readShort();
							}
							
							tempLength = datain.readShort();
							checkLength(tempLength, rep.monsterRep.getTimeList().length);
							rep.monsterRep.setLength(tempLength);
							for(short i = 0; i < tempLength;i++){
								rep.monsterRep.getTimeList()[i] = datain.readShort();
							}
							
							datain.close();
							gzipin.close();
							bytein.close();
							
							// Flags are only set for the latest download asked for, so a later
							// download that is still queued keeps isLoading true.
							if(rep == Report.getReadRep()){
								Report.isSuccess = true;
								Report.isLoading = false;
							}
						}catch(Exception e){
							e.printStackTrace();
						}
						// Runs on success and on failure, so a caller waiting on isLoading always
						// sees it cleared, with isSuccess still false after a failure.
						if(rep == Report.getReadRep()){
							Report.isLoading = false;
						}
						break;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		
		private void checkLength(int length, int capacity) throws IOException {
			// A count of 0 is allowed, and a count equal to the capacity just fills the array.
			if (length < 0 || length > capacity) {
				throw new IOException("Invalid length: " + length);
			}
		}

		private byte[] readBytes(DataInputStream in, int length) throws IOException {
			if (length < 0) {
				throw new IOException("Invalid length: " + length);
			}
			// The initial buffer is capped and data is read in 4096-byte chunks, so the claimed
			// length alone never causes a large allocation. For example, a length of 10000 is read
			// as 4096, 4096 and 1808 bytes, and the stream ending early throws EOFException.
			ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, 4096));
			byte[] buf = new byte[4096];
			int remaining = length;
			while (remaining > 0) {
				int n = in.read(buf, 0, Math.min(buf.length, remaining));
				if (n < 0) {
					throw new EOFException();
				}
				out.write(buf, 0, n);
				remaining -= n;
			}
			return out.toByteArray();
		}

		private void upload(byte[] content){

			String deviceID = Save.loadDeviceID();
			// params is a field shared by upload and download. Each request overwrites only the
			// keys it sets, and keys from earlier requests stay in the map.
			params.put("function", "2");
			params.put("deviceid", deviceID);
			AbstractPostRequest request = new FileUploadRequest(url(),
					content, params);
			try {
				// The server reply is not checked, and errors are only printed, so a failed upload
				// is not retried.
				request.sendRequest();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		
		}
		
		/**
		 * Works in two steps. First it posts with function 1 and gets back JSON holding a battle
		 * id. Then it fetches the replay bytes with a GET from the download base plus that id. It
		 * returns null on any failure.
		 */
		private byte[] download(){
			byte[] ret = null;
			String deviceID = Save.loadDeviceID();
			params.put("function", "1");
			params.put("deviceid", deviceID);
			params.put("version", "250");
			params.put("time", ""+Param.btTime);
			params.put("level", ""+Param.btLevel);
			
			
			AbstractPostRequest request = new SimplePostRequest(url(), params);
			String battleid = null;
			try {
				JSONObject objContent = new JSONObject(request.sendRequest());
				int errorCode = objContent.optInt("errorCode");
				// Any code other than REQUEST_SUCCESS ends the download with null.
				if (errorCode != ErrorCode.REQUEST_SUCCESS) {
					objContent.optString("tips");
					return ret;
				} else {
						battleid = objContent.optString("battleid");
				}
			} catch (MalformedURLException e) {
				return ret;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
			
			HttpGet getRequest = new HttpGet(downloadurl()+battleid);
			HttpClient mHttpClient = new DefaultHttpClient();
			// Sets 8-second socket and connection timeouts.
			mHttpClient.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, 8000);
			mHttpClient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 8000);
			try {
				HttpResponse response = null;
				try {
					 response = mHttpClient.execute(getRequest);
				} catch (ClientProtocolException e) {
					return ret;
				} catch (IOException e) {
					e.printStackTrace();
					return null;
				}
				// A status other than 200, or a response without an entity, leaves ret null.
				if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
					HttpEntity entity = response.getEntity();
					if(entity != null){
						try {
							ret = EntityUtils.toByteArray(entity);
						} catch (IOException e) {
							e.printStackTrace();
							return null;
						}
					}
				}
				return ret;
			} finally {
				// Each call creates its own client, and this shuts it down on every return path.
				mHttpClient.getConnectionManager().shutdown();
			}
			
		}
	}

	/**
	 * Request parameters reused across calls. Only the worker thread touches them in the code
	 * shown.
	 */
	Map<String, String> params = new HashMap<String, String>();

}
