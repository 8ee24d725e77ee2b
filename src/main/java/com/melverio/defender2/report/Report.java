/*
 * Keeps two replays as static state: one being recorded for upload and one read back from the
 * server. uploadReport stamps the recorded replay with header values from Param and Save and
 * queues it on RepMng. downloadReport queues a fresh empty replay, and the worker fills it in on
 * its own thread. init must run before any other method, since both replays start out null.
 */
package com.melverio.defender2.report;

import com.melverio.defender2.Param;
import com.melverio.defender2.Save;
import com.melverio.defender2.data.ItemParam;

public class Report {

	public static void init() {
		_recRep = new SingleRep();
		_readRep = new SingleRep();
	}

	public static void recRepReset() {
		_recRep = new SingleRep();
	}

	public static boolean hasReport() {
		// A downloaded replay still has time 0 until decoding sets it, so a failed or pending load
		// reports false.
		return _readRep.time > 0;
	}

	private static SingleRep _recRep;
	private static SingleRep _readRep;

	public static void uploadReport() {
		Report.getRecRep().act = SingleRep.UPLOAD;
		Report.getRecRep().version = 250;
		Report.getRecRep().repLevel = (short)Param.btLevel;
		// Param.time is divided by 1000, so the header stores whole seconds in a short.
		Report.getRecRep().time = (short)(Param.time / 1000);
		Report.getRecRep().deviceID = Save.loadDeviceID();
		Report.getRecRep().name = Save.loadName();
		Report.getRecRep().randomSeed1 = Param.randomSeed1;
		Report.getRecRep().randomSeed2 = Param.randomSeed2;
		Report.getRecRep().randomSeed3 = Param.randomSeed3;
		for(int i = 0; i < ItemParam.COUNT;i++){
			Report.getRecRep().itemLv[i] = ItemParam.getLevel(i);
		}
		// The same object is queued, not a copy, so changes made before the worker encodes it show
		// up in the upload. recRepReset swaps in a new object, which leaves the queued one
		// untouched.
		RepMng.getInstance().addRep(Report.getRecRep());
	}
	
	/**
	 * Volatile because the RepMng worker writes these flags and other threads read them.
	 */
	public static volatile boolean isLoading = false;
	public static volatile boolean isSuccess = false;
	
	public static void downloadReport(){
		// A new object each time lets the worker tell, by identity, whether a finished download is
		// still the current one.
		_readRep = new SingleRep();
		_readRep.act = SingleRep.DOWNLOAD;		
		isSuccess = false;
		isLoading = true;
		RepMng.getInstance().addRep(_readRep);
	}
	
	public static SingleRep getRecRep() {
		return _recRep;
	}

	public static SingleRep getReadRep() {
		return _readRep;
	}
}
