/*
 * Builds and parses the binary frames exchanged with a flight controller, and maps command results
 * to tip-text resource ids. Every outgoing frame is a byte array laid out by setHandle (0xaa
 * marker, message id, total length), then filled with payload from offset 4, then closed by
 * setCheckSum, which writes byte 3. Command builders also store the caller's ResultCbk in a
 * per-command field. onParseAckData later validates an incoming frame with onCheckData, resolves
 * its id through MsgId.valueOf, and routes it to that stored callback or to the shared CmdCbk
 * listener. GPS and gimbal reports are decoded into the reused mGpsInFo and mPtzInFo instances.
 * Multi-byte fields are little-endian, and coordinates are degrees scaled by Accuracy into ints.
 */
package com.zalmeRa;

import android.support.annotation.NonNull;
import android.util.Log;

import com.activity.R;
import com.cybeRel.cybeRel;

import java.util.Locale;

/**
 * One instance holds the pending result callbacks, so a reply only reaches the callback stored by
 * the most recent builder call of the same kind.
 */
public class lxMjxRule
{
	/**
	 * Scale between degrees and the int fields on the wire. For example, 113.9 degrees becomes
	 * 1139000000, which still fits in an int; the int range covers roughly ±214.7 degrees.
	 */
	public static double Accuracy = 1e7;
	public static final String TAG = "lxMjxRule";

	/**
	 * Values the controller puts in byte 4 of a reply. onResultCbk treats the reply as success
	 * only when that byte equals the code expected for the message.
	 */
	public static final byte eAckFailed = 0;
	public static final byte eAckSuccess = 1;
	public static final byte eAckFollow = 2;

	/** 获取提示文字id, 无对应提示返回0 */
	public static int getErrorId( MsgId id, boolean ack, byte data_byte, byte cmd_index)
	{
		// A refused command maps to a failure text chosen by message id, and for some ids by
		// data_byte. On success only the fence and radius commands have a text. The method returns
		// 0 whenever no text applies.
		if( !ack){
			switch( id){
				case SetFence: 		return R.string.set_tip_Err;
				case SetRadius: 	return R.string.set_tip_Err;
				case SetFollow:
					// For a refused follow request, 0 and 1 pick specific texts; any other value
					// falls through to the generic follow error.
					if( 0 == data_byte)       return R.string.set_tip_setfollowError0;
					else if( 1 == data_byte)  return R.string.set_tip_setfollowError1;
					return R.string.set_tip_InFollowErr;
				case ExitFollow: 	return R.string.set_tip_OutFollowErr;
				case SetCircle:
					if( 0 == data_byte)       return R.string.set_tip_InCircleErr;
					else if( 2 == data_byte)  return R.string.ShowMsg_SetFence;
					return R.string.set_tip_OutCircleErr;
				case ExitCircle: 	return R.string.set_tip_OutCircleErr;
				case SetCruise: 	return R.string.set_tip_InCruiseErr;
				case ExitCruise: 	return R.string.set_tip_OutCruiseErr;
				// With data_byte neither 0 nor 2 the upload error message is returned.
				case UpCruise:
					if( 0 == data_byte)          return R.string.set_tip_SubmitPointErr;
					else if( 2 == data_byte)     return R.string.ShowMsg_SetFence;
					return R.string.set_tip_SubmitPointErr;
				case SetTurnBack: 	return R.string.set_tip_InReturnErr;
				case ExitTurnBack: 	return R.string.set_tip_OutReturnErr;
				case SetCmd:
					// Several eCmd constants share values (0x01 is also eCmdPtzCheck, 0x08 also
					// eCmdRollFineUp), so any cmd_index equal to 0x01 or 0x08 selects the failure
					// text.
					switch( cmd_index)
					{
						case eCmdHandless: 	return R.string.ShowMsg_Fail;
						case eCmdTakoffLand:return R.string.ShowMsg_Fail;
					}
					break;
			}
			return 0;
		}
		if( id == MsgId.SetFence || id == MsgId.SetRadius)  return R.string.set_tip_Ok;
		return 0;
	}

	/**
	 * True exactly for the ids that getErrorId gives a success text.
	 */
	public boolean isShowTip( MsgId id)
	{
		return id == MsgId.SetFence || id == MsgId.SetRadius;
	}
	/** Gps信息 */
	public byte[] sendGpsInFo( double lat, double lon, byte Signal)  // Signal 信号级别
	{
		// 16-byte frame: longitude at bytes 4 to 7, latitude at 8 to 11, bytes 12 to 14 left zero,
		// signal level at byte 15.
		byte[] data = new byte[16];

		setHandle( data, MsgId.GPSInFo.getVl());

		// The casts truncate toward zero after scaling. For example, 22.54321 becomes 225432100.
		int lona = (int)(lon*Accuracy);
		int lata = (int)(lat*Accuracy);

		int2Bytes( data, 4, lona);  // 经度
		int2Bytes( data, 8, lata); // 纬度

		data[15] = Signal; // 信号级别

		setCheckSum( data);

		return data;
	}

	/** 设置飞行围栏  */
	public byte[] setFence(byte alt, short dis, byte type, ResultCbk fence_cbk)
	{
		// 8-byte frame: fence type at byte 4, altitude at byte 5, distance as a little-endian
		// short at bytes 6 and 7.
		byte[] data = new byte[8];
		setHandle( data, MsgId.SetFence.getVl());

		// data[4] 类型, data[5] 高度, data[6~7] 距离
		data[4] = type;
		data[5] = alt;
		short2Bytes( data, 6, dis) ;
		setCheckSum( data);
		// The callback is kept until a SetFence reply arrives, and a later setFence call replaces
		// it.
		setFenceCbk = fence_cbk;
		return data;
	}

	/**	 设置围栏半径   */
	public byte[] setRadius( short Radius, ResultCbk cbk)
	{
		// 6-byte frame holding the radius as a little-endian short at bytes 4 and 5.
		byte[] data = new byte[6];
		setHandle( data, MsgId.SetRadius.getVl());
		short2Bytes( data, 4, Radius);
		setCheckSum( data);
		setRadiusCbk = cbk;
		return data;
	}

	/** 设置跟随 5 */
	public byte[] setFollow( ResultCbk cbk)
	{
		// The 5-byte form shared by the simple mode commands: header plus a single byte 4 set to
		// 1. For example, the checksum here is 0x04 + 0x05 + 0x01 = 0x0a.
		byte[] data = new byte[5];
		setHandle( data, MsgId.SetFollow.getVl());
		data[4] = 1;
		setCheckSum( data);
		setFollowCbk = cbk;
		return data;
	}

	/** 退出跟随 5*/
	public byte[] exitFollow( ResultCbk cbk)
	{
		// Same layout as setFollow with the ExitFollow id; the callback goes to exitFollowCbk.
		byte[] data = new byte[5];
		setHandle( data, MsgId.ExitFollow.getVl());
		data[4] = 1;
		setCheckSum( data);
		exitFollowCbk = cbk;
		return data;
	}

	/** 设置circle, 环绕  5*/
	public byte[] setCircle( ResultCbk cbk)
	{
		// Enter-circle request in the 5-byte layout; setCircleCbk receives the SetCircle reply.
		byte[] data = new byte[5];
		setHandle( data, MsgId.SetCircle.getVl());
		data[4] = 1;
		setCheckSum( data);
		setCircleCbk = cbk;
		return data;
	}

	/** 退出circle, 环绕  5*/
	public byte[] exitCircle( ResultCbk cbk)
	{
		// Leave-circle request in the 5-byte layout; exitCircleCbk receives the reply.
		byte[] data = new byte[5];
		setHandle( data, MsgId.ExitCircle.getVl());
		data[4] = 1;
		setCheckSum( data);
		exitCircleCbk = cbk;
		return data;
	}

	/** 设置  巡航  5*/
	public byte[] setCruise( ResultCbk cbk)
	{
		// Start-cruise request in the 5-byte layout; setCruiseCbk receives the reply.
		byte[] data = new byte[5];
		setHandle( data, MsgId.SetCruise.getVl());
		data[4] = 1;
		setCheckSum( data);
		setCruiseCbk = cbk;
		return data;
	}

	/** 退出 巡航 5*/
	public byte[] exitCruise( ResultCbk cbk)
	{
		// Stop-cruise request in the 5-byte layout; exitCruiseCbk receives the reply.
		byte[] data = new byte[5];
		setHandle( data, MsgId.ExitCruise.getVl());
		data[4] = 1;
		setCheckSum( data);
		exitCruiseCbk = cbk;
		return data;
	}

	/** 设置巡航点
	 * @param FIndex  帧序号 0~5, 第0帧带总包数
	 * @param pintNum 总点数
	 * @param pt_list 本帧的点, 1~3个
	 */
	public byte[] upCruise( int FIndex, int pintNum, ResultCbk ret, lxPt... pt_list)
	{
		// Returns null without touching any state when the frame index is outside 0 to 5 or the
		// point count is outside 1 to 3. Six frames of three points each carry at most 18 points.
		if( pt_list == null ||pt_list.length < 1 || pt_list.length > 3 ||  FIndex < 0 ||  FIndex > 5){
			Log.e( TAG, "upCruise: 参数异常" );
			return null;
		}
		// Each point takes 8 bytes, and frame 0 has one extra byte for the packet count. For
		// example, frame 0 with 3 points is 5 + 24 = 29 bytes, and frame 2 with 1 point is 4 + 8 =
		// 12 bytes.
		byte[] data = new byte[(FIndex == 0 ? 5:4) + pt_list.length*8];

		// The message id is UpCruise plus the frame index, so frames use ids 0x10 to 0x15. It is
		// stored so getUpCruiseMaxId can report the last frame id built.
		mUpCruiseMaxId = (byte)(MsgId.UpCruise.getVl() + FIndex);
		setHandle( data, mUpCruiseMaxId);

		int index = 4;
		int pot_num;
		if( FIndex == 0){  //第0帧有总包数信息
			index++;

			// Packet count is the point total divided by three, rounded up. For example, 7 points
			// gives 7 / 3 = 2 with remainder 1, so 3 packets.
			if( pintNum % 3 == 0) 	pot_num = pintNum/3;
			else 					pot_num = pintNum/3 + 1;

			data[index - 1] = (byte)(pot_num & 0xff);
			Log.i( TAG, "lgShowByteArray: 节点个数:" + pt_list.length + "  数据长度:" + data.length+ "  共" + pintNum + "点  " + FIndex + "   共" + (pot_num) + "包");
		}else{
			Log.i( TAG, "lgShowByteArray: 节点个数:" + pt_list.length + "  数据长度:" + data.length + "  共" + pintNum + "点  " + FIndex);
		}

		// Points are written longitude first, then latitude, each scaled by Accuracy. This is the
		// reverse of the lxPt constructor's argument order.
		for( lxPt pt : pt_list){
			int2Bytes( data, index, (int)(pt.lon * Accuracy));
			index += 4;
			int2Bytes( data, index, (int)(pt.lat * Accuracy));
			index += 4;
		}

		setCheckSum( data);
		upCruiseCbk = ret;
		return data;
	}

	/**
	 * Returns -1 until upCruise has built a frame. Afterwards it returns the id of the most
	 * recently built cruise frame.
	 */
	public byte getUpCruiseMaxId()
	{
		return mUpCruiseMaxId;
	}

	/**	 5  设置返航 */
	public byte[] setTurnBack( ResultCbk cbk)
	{
		byte[] data = new byte[5];
		setHandle( data, MsgId.SetTurnBack.getVl());
		data[4] = 1;
		setCheckSum( data);
		setTurnBackCbk = cbk;
		return data;
	}

	/**   5  退出返航 */
	public byte[] exitTurnBack( ResultCbk cbk)
	{
		byte[] data = new byte[5];
		setHandle( data, MsgId.ExitTurnBack.getVl());
		data[4] = 1;
		setCheckSum( data);
		exitTurnBackCbk = cbk;
		return data;
	}

	/**   5  请求手机拍照 */
	public byte[] appPhoto()
	{
		byte[] data = new byte[5];
		setHandle( data, MsgId.AppPhoto.getVl());
		data[4] = 1;
		setCheckSum( data);
		return data;
	}

	/**   5  请求手机录像  */
	public byte[] appRecord( boolean isStart)
	{
		byte[] data = new byte[5];
		setHandle( data, MsgId.AppRecord.getVl());
		data[4] = (byte)(isStart ? 1:0);
		setCheckSum( data);
		return data;
	}

	/**
	 * 11-byte frame: four stick channels at bytes 4 to 7, a flag byte at 8, and bytes 9 and 10
	 * left zero. isTimeOut from Ctrl is not sent.
	 */
	public byte[] setCtrlCmd( Ctrl ctrl)
	{
		byte[] data = new byte[11];
		setHandle( data, MsgId.CtrlCmd.getVl());

		// Each 0 to 1 stick value is scaled to 0 to 256 and then clamped. For example, 0 becomes
		// 3, 0.5 becomes 128 (stored as the signed byte -128), and 1 becomes 256, which is clamped
		// to 253.
		data[4] = getValue( ctrl.Aile,  0, 256, 3, 253); //3~253
		data[5] = getValue( ctrl.Leve,  0, 256, 3, 253); //3~253
		data[6] = getValue( ctrl.Htro,  0, 256, 3, 253); //3~253
		data[7] = getValue( ctrl.Rudd,  0, 256, 3, 253); //3~253

		// data[8] starts at zero in the new array, so each call only sets or clears its own bit.
		data[8] = getValue( data[8], (byte) 0x01, ctrl.isLock);
		data[8] = getValue( data[8], (byte) 0x02, ctrl.isHSpeed);
		data[8] = getValue( data[8], (byte) 0x04, ctrl.isStop);
		data[8] = getValue( data[8], (byte) 0x08, ctrl.isGpsMode);
		data[8] = getValue( data[8], (byte) 0x10, ctrl.isLightOn);
		data[8] = getValue( data[8], (byte) 0x20, ctrl.isPTZUp);
		data[8] = getValue( data[8], (byte) 0x40, ctrl.isPTZDonw);
		// The top flag bit is always sent cleared.
		data[8] = getValue( data[8], (byte) 0x80, false);

		setCheckSum( data);
		return data;
	}
	/** 手柄模式 */
	public final static byte eCmdHandless 	 = 0x01;  // 手柄模式
	/** 起飞降落 */
	public final static byte eCmdTakoffLand  = 0x08;
	/** 解锁 */
	public final static byte eCmdUnLock 	 = 0x04;
	/** 电机启动 */
	public final static byte eCmdStart 		 = (byte) 0xaa; // 启动
	/** 陀螺仪校准 */
	public final static byte eCmdGyoCheck 	 = 0x02;
	/** 罗盘校准 */
	public final static byte eCmdGeoCheck 	 = 0x04;
	/** 云台向上 */
	public final static byte eCmdRollFineUp     = 0X08;
	/** 云台向下 */
	public final static byte eCmdRollFineDown     = 0X10;
	/** 云台回中 */
	public final static byte eCmdRollFineClean     = 0X20;
	/** 云台校准 */
	public final static byte eCmdPtzCheck     = 0X01;
	/** 云台准备 */
	public final static byte eCmdPtzReady     = 0X02;

	/** 手机操作　5*/
	public byte[] setCmd( byte param, ResultCbk cbk)
	{
		// 5-byte frame whose byte 4 is the raw eCmd value. setCmdCbk receives the SetCmd reply.
		byte[] data = new byte[5];
		setHandle( data, MsgId.SetCmd.getVl());
		data[4] = param;
		setCheckSum( data);
		setCmdCbk = cbk;
		return data;
	}

	/** 手机操作　6*/ // 1：云台校准2：云台准备
	public byte[] setPtzCmd( byte param, byte data, ResultCbk cbk)
	{
		// 6-byte frame: operation at byte 4, argument at byte 5. Its id 0x1e equals PTZInFo, and
		// MsgId.valueOf returns the first match, so a reply carrying 0x1e is parsed as gimbal
		// info.
		byte[] setData = new byte[6];
		setHandle( setData, MsgId.SetPtzCmd.getVl());
		setData[4] = param;
		setData[5] = data;
		setCheckSum( setData);
		setPtzCmdCbk = cbk;
		return setData;
	}
	/**
	 * 解析所有回应信息
	 */
	public int onParseAckData( byte[] data)
	{
		// Return codes: -1 when length, marker or checksum fail; -2 when the id byte matches no
		// MsgId; 0 after dispatch, including ids with no case below.
		if( !onCheckData( data)) return -1;
		// Cruise frame ids 0x11 to 0x15 match no constant and return -2 here. Only 0x10 reaches
		// the UpCruise case.
		MsgId id = MsgId.valueOf( data[1]);
		if( id == null) return -2;

		Log.i( TAG, String.format( Locale.ENGLISH, "onParseAckData: msgid:0x%02x  data:0x%02x", id.getVl(), data[1]));
		Log.d( TAG, "onParseAckData: " + id + "   info:" + MsgId.PTZInFo);
		switch( id){
			// The shared GpsInFo is overwritten in place, so the listener always receives the same
			// instance holding the latest report. Nothing is decoded when no listener is set.
			case GPSInFo:
				if( cmdCbk != null){
					mGpsInFo.init( data);
					cmdCbk.onGpsInFo( mGpsInFo);
				}
				break;
			case PTZInFo:
				Log.d( TAG, "onParseAckData: cmdcbk" + (cmdCbk != null));
				if( cmdCbk != null){
					mPtzInFo.init( data);
					cmdCbk.onPtzInFo( mPtzInFo);
				}
				break;
			// For these commands byte 4 of the reply is compared with eAckSuccess (1).
			case SetFence: 	onResultCbk( id, setFenceCbk, data[4], eAckSuccess); break;
			case SetRadius:	onResultCbk( id, setRadiusCbk, data[4], eAckSuccess); break;

			// A follow request counts as accepted only when byte 4 is eAckFollow (2); 1 is
			// reported as not ok.
			case SetFollow:		onResultCbk( id, setFollowCbk, data[4], eAckFollow); break;
			case ExitFollow:	onResultCbk( id, exitFollowCbk, data[4], eAckSuccess); break;
			case SetCircle: 	onResultCbk( id, setCircleCbk, data[4], eAckSuccess); break;
			case ExitCircle: 	onResultCbk( id, exitCircleCbk, data[4], eAckSuccess); break;
			case SetCruise: 	onResultCbk( id, setCruiseCbk, data[4], eAckSuccess); break;
			case ExitCruise: 	onResultCbk( id, exitCruiseCbk, data[4], eAckSuccess); break;
			case UpCruise: 		onResultCbk( id, upCruiseCbk, data[4], eAckSuccess); break;
			case SetTurnBack: 	onResultCbk( id, setTurnBackCbk, data[4], eAckSuccess); break;
			case ExitTurnBack: 	onResultCbk( id, exitTurnBackCbk, data[4], eAckSuccess); break;
			case SetCmd: 		onResultCbk( id, setCmdCbk, data[4], eAckSuccess); break;
			case AppPhoto: 		if( cmdCbk != null){cmdCbk.onPhoto( data[4]);}; break;
			case AppRecord:		if( cmdCbk != null){cmdCbk.onRecord( data[4]);}; break;
			case WiFiChannel:	if( cmdCbk != null){cmdCbk.onWiFiCnl( data[4]);}; break;
		}
		return 0;
	}

	/**
	 * Listener for unsolicited reports (GPS, gimbal, photo, record, channel); null disables them.
	 */
	public CmdCbk cmdCbk = null;
	private ResultCbk setFenceCbk = null;
	private ResultCbk setRadiusCbk = null;

	private ResultCbk setFollowCbk = null;
	private ResultCbk exitFollowCbk = null;
	private ResultCbk setCircleCbk = null;
	private ResultCbk exitCircleCbk = null;
	private ResultCbk setCruiseCbk = null;
	private ResultCbk exitCruiseCbk = null;
	private ResultCbk upCruiseCbk = null;
	private ResultCbk setTurnBackCbk = null;
	private ResultCbk exitTurnBackCbk = null;
	private ResultCbk setCmdCbk = null;
	private ResultCbk setPtzCmdCbk = null;
	/**
	 * Holds the id of the last cruise frame built; -1 means none yet.
	 */
	private byte mUpCruiseMaxId = -1;
	/**
	 * Reused decode targets, each created once per instance.
	 */
	public final GpsInFo mGpsInFo = new GpsInFo();
	public final PtzInFo mPtzInFo = new PtzInFo();
	public final Ctrl mCtrl = new Ctrl();
	/**
	 * A missing callback drops the result silently. The raw byte is passed on alongside the
	 * verdict so the receiver can pick the failure text.
	 */
	private void onResultCbk( MsgId id, ResultCbk cbk, byte data, byte code)
	{
		if( cbk == null) return;
		cbk.onCmdResultCbk( id, (code == data), data);
	}

	/** 检测包完整性 */
	private boolean onCheckData( byte[] data)
	{
		// data[2] is a signed byte, so only frames of 127 bytes or fewer can match their own
		// length.
		if( data == null || data.length < 4 || data[2] != data.length) return false;

		StringBuilder chr = new StringBuilder();
		byte CheckSum_r= -1, CheckSum_s = 0;
		// The receive checksum mirrors setCheckSum: it adds every byte except the 0xaa marker at
		// index 0 and the checksum at index 3, wrapping in a byte. A frame whose first byte is not
		// 0xaa is rejected at once.
		for( int i = 0; i < data.length; i++){
			chr.append( String.format( Locale.ENGLISH, "%02x ", data[i]&0xff));
			if( i == 0){
				if( (byte)0xaa != data[i]) return false;
			}else if( i == 3){
				CheckSum_r = data[i];
			}else{
				CheckSum_s += data[i];
			}
		}
		// Records the time of each frame that passes the length check and the 0xaa marker, before
		// the checksum verdict.
		long time = System.currentTimeMillis();
		if( decodeTimeMs == 0){
			decodeTimeMs = time;
		}else{
			decodeTimeMs = time;
		}

		return CheckSum_r == CheckSum_s;
	}

	/** 设置包头 */
	private void setHandle( byte[] data, byte MsgId)
	{
		// Arrays shorter than 3 are left untouched. The length byte is masked, so a 300-byte array
		// would record 44.
		if( data == null || data.length < 3) return ;
		data[0] = (byte)0xaa;
		data[1] = MsgId;
		data[2] = (byte)(data.length & 0xff);
	}

	/**
	 * Must run after every payload byte is written, since it sums bytes 1, 2 and 4 onward.
	 * Overflow simply wraps in the byte.
	 */
	private void setCheckSum( byte[] data)
	{
		if( data == null || data.length < 4) return;
		data[3] = 0x00;
		for( int i = 0; i < data.length; i++){
			if( i == 0 || i == 3) continue;
			data[3] += data[i];
		}
	}

	/**
	 * Time in milliseconds of the last frame that onCheckData scanned; 0 until the first one.
	 */
	private long decodeTimeMs = 0;

	/** 小端字节序转int */
	public static int bytes2Int( byte[] data)
	{
		// Little-endian. Missing high bytes stay zero, so {0x34, 0x12} gives 0x1234. A null array
		// gives 0.
		if( data == null) return 0;
		int value = 0;
		if( data.length > 0) value = data[0] & 0xff;
		if( data.length > 1) value |= (data[1] & 0xff) << 8;
		if( data.length > 2) value |= (data[2] & 0xff) << 16;
		if( data.length > 3) value |= (data[3] & 0xff) << 24;
		return value;
	}

	/**
	 * Reads up to four bytes from index; bytes past the end count as zero instead of throwing.
	 */
	public static int bytes2Int( @NonNull byte[] data, int index)
	{
		int value = 0;
		if( index < data.length) value = data[index] & 0xff;
		if( index + 1 < data.length) value |= (data[index + 1] & 0xff) << 8;
		if( index + 2 < data.length) value |= (data[index + 2] & 0xff) << 16;
		if( index + 3 < data.length) value |= (data[index + 3] & 0xff) << 24;
		return value;
	}

	/**
	 * Little-endian: 0x12345678 becomes {0x78, 0x56, 0x34, 0x12}.
	 */
	public static byte[] int2Bytes( int value)
	{
		byte[] data = new byte[4];
		data[3] = (byte)((value >> 24) & 0xff);
		data[2] = (byte)((value >> 16) & 0xff);
		data[1] = (byte)((value >> 8) & 0xff);
		data[0] = (byte)(value & 0xff);
		return data;
	}

	/**
	 * Writes in place and returns the same array. Bytes that would fall past the end are skipped,
	 * so a value at the last index keeps only its low byte.
	 */
	public static byte[] int2Bytes( @NonNull byte[] data, int index, int value)
	{
		if( data.length > index) 		data[index] = (byte)(value & 0xff);
		if( data.length > index + 1) 	data[index + 1] = (byte)((value >> 8) & 0xff);
		if( data.length > index + 2) 	data[index + 2] = (byte)((value >> 16) & 0xff);
		if( data.length > index + 3) 	data[index + 3] = (byte)((value >> 24) & 0xff);
		return data;
	}

	/**
	 * The result is signed: {0xff, 0xff} gives -1, and a single byte yields 0 to 255.
	 */
	public static short bytes2Short( byte[] data)
	{
		if( data == null) return 0;
		short value = 0;
		if( data.length > 0) value = (short)(data[0] & 0xff);
		if( data.length > 1) return (short)(((data[1] & 0xff) << 8) | value);
		return value;
	}

	/**
	 * Indexed form of the same rule: a missing high byte leaves the low byte unsigned.
	 */
	public static short bytes2Short( @NonNull byte[] data, int index)
	{
		short value = 0;
		if( index < data.length) value = (short)(data[index] & 0xff);
		if( index + 1 < data.length) return (short)(((data[index + 1] & 0xff) << 8) | value);
		return value;
	}

	/**
	 * Little-endian: 0x1234 becomes {0x34, 0x12}.
	 */
	public static byte[] short2Bytes( short value)
	{
		byte[] data = new byte[2];
		data[1] = (byte)((value >> 8) & 0xff);
		data[0] = (byte)(value & 0xff);
		return data;
	}

	/**
	 * Writes in place; a byte past the end is skipped.
	 */
	public static byte[] short2Bytes( @NonNull byte[] data, int index, short value)
	{
		if( data.length > index) 		data[index] = (byte)(value & 0xff);
		if( data.length > index + 1) 	data[index + 1] = (byte)((value >> 8) & 0xff);
		return data;
	}

	/** 将0~1的值映射到min~max, 并限制在low~high之间 */
	public byte getValue( float value, int min, int max, int low, int high)
	{
		// The value is scaled to min..max, rounded, and clamped to low..high. The final mask keeps
		// the low 8 bits, so results above 127 become negative bytes.
		int ret = Math.round( (max - min) * value + min);
		if( ret < low) 			ret = low;
		else if( ret > high) 	ret = high;
		return (byte)(ret & 0xff);
	}

	/**
	 * True for the fence message that getErrorId returns when data_byte is 2.
	 */
	public static boolean isShowDialog( int resId)
	{
		return resId == R.string.ShowMsg_SetFence;
	}

	/** 置位或清除指定位 */
	public byte getValue( byte data, byte bit, boolean isSet)
	{
		// For example, data 0x05 with bit 0x02 set gives 0x07; clearing 0x04 from 0x07 gives 0x03.
		if( isSet) return (byte)(data | bit);
		return (byte)(data & ~bit);
	}

	/** 对外接口点 */
	public enum MsgId
	{
		/**  Gps上报信息 */
		GPSInFo( (byte)(0x01)),
		/**
		 * PTZInFo is declared before SetPtzCmd and both use 0x1e, so lookups of 0x1e return
		 * PTZInFo.
		 */
		PTZInFo( (byte)(0x1e)),
		/** 设置电子围栏 */
		SetFence( (byte) (0x02)),

		/** 设置电子围栏半径 */
		SetRadius( (byte) (0x03)),
		/** 跟随手机 */
		SetFollow( (byte) 0x04),

		/** 退出跟随手机 */
		ExitFollow( (byte) 0x05),

		/** 环绕 */
		SetCircle( (byte) 0x06),
		ExitCircle( (byte) 0x07),
		/** 巡航 */
		SetCruise( (byte) 0x08),
		ExitCruise( (byte) 0x09),
		/**
		 * The base id for cruise frames; upCruise adds the frame index to it.
		 */
		UpCruise( (byte) 0x10),

		/** 返航 */
		SetTurnBack( (byte) 0x16),
		ExitTurnBack( (byte) 0x17),

		/** 请求手机拍照  */
		AppPhoto( (byte) 0x18),
		/** 请求手机录像  */
		AppRecord( (byte) 0x19),
		/** 信道  */
		WiFiChannel( (byte) 0x1a),

		/** 手机模拟遥控信号 */
		CtrlCmd( (byte) 0x1c),

		/** 手机操作 */
		SetCmd( (byte) 0x1d),
		/**
		 * Sent by setPtzCmd; with its value shared, valueOf never returns this constant.
		 */
		SetPtzCmd( (byte) 0x1e);

		private byte Value = 0;

		MsgId( byte value)
		{
			Value = value;
		}

		public byte getVl()
		{
			return Value;
		}

		/**
		 * Linear search in declaration order. The first matching constant wins, and an unknown
		 * byte gives null.
		 */
		public static MsgId valueOf( byte vl)
		{
			for( MsgId id : values()){
				if( id.Value == vl) return id;
			}
			return null;
		}
	}

	/**
	 * Receives unsolicited reports. Info objects are shared instances overwritten by the next
	 * report, and each byte argument is byte 4 of the frame.
	 */
	public interface CmdCbk
	{
		void onGpsInFo( GpsInFo info);

		void onPhoto( byte data);

		void onPtzInFo( PtzInFo info);

		void onRecord( byte data);

		void onWiFiCnl( byte data);
	}

	/**
	 * Each command builder stores one of these until the matching reply arrives.
	 */
	public interface ResultCbk
	{
		/**
		 * As an interface field this is a constant that is always null.
		 */
		MsgId oldMsg = null;
		/** 命令结果回调 */
		void onCmdResultCbk( MsgId msgId, boolean isOk, byte data);
	}

	/**
	 * Mutable control state for setCtrlCmd: four stick values expected between 0 and 1, plus flags
	 * packed into one byte.
	 */
	public static class Ctrl
	{
		public float Aile; // 0 - 1
		public float Leve; // 0 - 1
		public float Htro; // 0 - 1
		public float Rudd; // 航向 0 - 1
		public boolean isLock; // 上锁
		public boolean isGpsMode;
		public boolean isPTZUp;
		public boolean isPTZDonw;
		public boolean isHSpeed; // 高速
		public boolean isStop; // 停桨
		/**
		 * Not packed by setCtrlCmd.
		 */
		public boolean isTimeOut;
		public boolean isLightOn;

		@Override
		public String toString()
		{
			return String.format( Locale.ENGLISH, "Aile:%-4.2f Leve:%-4.2f Htro:%-4.2f Rudd:%-4.2f  isLock:%d, isHSpeed:%d, isStop:%d, isGpsMode:%d, isLightOn:%d, isPTZUp:%d, isPTZDonw:%d",
				Aile, Leve, Htro, Rudd, getBool( isLock), getBool( isHSpeed), getBool( isStop), getBool( isGpsMode), getBool( isLightOn), getBool( isPTZUp), getBool( isPTZDonw));
		}

		public int getBool( boolean is){
			return (is ? 1 : 0);
		}
	}

	/**
	 * Constructor takes latitude first, while upCruise writes longitude first on the wire.
	 */
	public static class lxPt
	{
		public lxPt( double lat, double lon)
		{
			this.lat = lat;
			this.lon = lon;
		}
		double lat;
		double lon;
	}

	/**
	 * Decoded telemetry report, filled in place by init. The raw fields keep the wire values, and
	 * getters apply the scaling.
	 */
	public static class GpsInFo
	{
		private int lon;
		private int lat;
		private short altitude; // 相对初始点高度
		private short distance; // 与家(HOME)的距离
		private byte return_altitude; // 返航高度
		private byte fence_altitude; // 围栏高度
		private short fence_distance; // 围栏半径
		private byte circle_radius; // 环绕半径

		private short yaw; // 偏航
		// 飞控状态
		public static final byte eFlyModeLockNoGps 	 = 0x00;
		public static final byte eFlyModeFixedHigh 	 = 0x01;
		public static final byte eFlyModePosition 	 = 0x02;
		public static final byte eFlyModeTurnBack 	 = 0x03;
		public static final byte eFlyModeFollow	 	 = 0x04;
		public static final byte eFlyModeCircle	 	 = 0x05;
		public static final byte eFlyModeGpsPath 	 = 0x06;
		public static final byte eFlyModeShutdown 	 = 0x07;
		public static final byte eFlyModeGyoCheck 	 = 0x08;
		public static final byte eFlyModeGeoHCheck	 = 0x09;
		public static final byte eFlyModeGeoVCheck	 = 0x0a;
		public static final byte eFlyModeLanding	 = 0x0b;
		public static final byte eFlyModeIdling	 	 = 0x0c;
		public static final byte eFlyModeLockHasGps  = 0x0d;
		private byte flight_mode;
		/**
		 * Signed byte in tenths of a volt: 118 reads as 11.8 V, and raw values above 127 read
		 * negative.
		 */
		private byte voltage; // 电压： 需要除十(V)
		/** GPS卫星数 */
		private byte numSV;
		/**
			0x01 - 低压1
			0x02 - 低压2
			0x04 - 返航
			0x08 - 已初始化
			0x10 - 陀螺仪错误
			0x20 - 气压计错误
			0x40 - 磁场错误
			0x80 - GPS错误
		 */
		private byte status1;
		// 低3位: 手机电量, 位3: 应用程序控制, 位4~6: 信号强度
		private byte signal;
		private byte speed; // 实数要除10
		/**
			位0: 光流错误 / GPS已搜到卫星
			位1: 超声波错误 / 0-电池满电压
			位2: 光流激活
			位3: 超声波激活
			位4: 灯光开启
			位5: 手柄模式
			位7: 与位3一起确定录像状态
		 */
		private byte status2;

		public GpsInFo()
		{

		}

		public GpsInFo( @NonNull byte[] data)
		{
			init( data);
		}

		/**
		 * Returns -1 and keeps old values when the frame is 4 bytes or shorter, or its length byte
		 * disagrees. A full report is 30 bytes, ending with yaw at offsets 28 and 29.
		 */
		public int init( @NonNull byte[] data)
		{
			int index = 4;
			if( data.length <= index || data.length != data[2]) return -1;
			// index advances only on a successful read, so a short frame can place a later
			// one-byte field earlier. For example, a 13-byte frame skips both shorts and fills
			// return_altitude from byte 12. Fields not reached keep their previous values.
			if( data.length >= index + 4) { lon = bytes2Int( data, index); 		index += 4;}
			if( data.length >= index + 4) { lat = bytes2Int( data, index); 		index += 4;}
			if( data.length >= index + 2) { altitude = bytes2Short( data, index); 	index += 2;}
			if( data.length >= index + 2) { distance = bytes2Short( data, index);  index += 2;}
			if( data.length >= index + 1) { return_altitude = data[index]; 		index += 1;}
			if( data.length >= index + 1) { fence_altitude = data[index]; 			index += 1;}
			if( data.length >= index + 2) { fence_distance = bytes2Short( data, index); index += 2;}
			if( data.length >= index + 1) { circle_radius = data[index]; 			index += 1;}
			if( data.length >= index + 1) { flight_mode = data[index]; 			index += 1;}
			if( data.length >= index + 1) { voltage = data[index]; 				index += 1;}
			if( data.length >= index + 1) { numSV = data[index]; 					index += 1;}
			if( data.length >= index + 1) { status1 = data[index]; 				index += 1;}
			if( data.length >= index + 1) { signal = data[index]; 					index += 1;}
			if( data.length >= index + 1) { speed = data[index]; 					index += 1;}
			if( data.length >= index + 1) { status2 = data[index]; 				index += 1;}
			if( data.length >= index + 2) { yaw = bytes2Short( data, index); index += 2;}
			return 0;
		}

		/**
		 * Undoes the Accuracy scaling: 225432100 becomes 22.54321.
		 */
		public double getLat(){  return lat / Accuracy;}

		public double getLon(){  return lon / Accuracy;}

		public float getAltitude(){  return altitude;}

		public float getDistance(){  return distance;}

		public float getReturnAltitude(){  return return_altitude;}

		public float getFenceAltitude(){  return fence_altitude;}

		public float getFenceDistance(){  return fence_distance;}

		public float getCircleRadius(){  return circle_radius;}

		public float getYaw(){  return yaw;}

		public byte getFlightMode(){  return flight_mode;}

		/**
		 * Modes 0 to 13 get numbered labels; any other value is shown as its signed number
		 * followed by the unknown suffix.
		 */
		public String getFlightStr()
		{
			String str = null;
			switch( flight_mode){
				case GpsInFo.eFlyModeLockNoGps: 	str = " 0.上锁 模式(无GPS)"; break;
				case GpsInFo.eFlyModeFixedHigh: 	str = " 1.定高模式"; break;
				case GpsInFo.eFlyModePosition:  	str = " 2.定点模式"; break;
				case GpsInFo.eFlyModeTurnBack:  	str = " 3.返航"; break;
				case GpsInFo.eFlyModeFollow:    	str = " 4.跟随"; break;
				case GpsInFo.eFlyModeCircle: 		str = " 5.环绕"; break;
				case GpsInFo.eFlyModeGpsPath: 		str = " 6.轨迹"; break;
				case GpsInFo.eFlyModeShutdown: 		str = " 7.关机,关闭录像"; break;
				case GpsInFo.eFlyModeGyoCheck: 		str = " 8.陀螺仪校准"; break;
				case GpsInFo.eFlyModeGeoHCheck: 	str = " 9.罗盘水平校正"; break;
				case GpsInFo.eFlyModeGeoVCheck: 	str = "10.罗盘垂直校正"; break;
				case GpsInFo.eFlyModeLockHasGps: 	str = "13.上锁 模式(有GPS)"; break;
				case GpsInFo.eFlyModeLanding: 		str = "11.下降中"; break;
				case GpsInFo.eFlyModeIdling: 		str = "12.怠速模式"; break;
				default:                        	str = flight_mode + ".未知"; break;
			}
			return str;
		}

		/**
		 * True for the airborne or moving modes: fixed height, position, return, follow, circle,
		 * landing and path.
		 */
		public boolean isTakeroffState() // 准备起飞或飞行状态
		{
			return flight_mode == eFlyModeFixedHigh ||
				flight_mode == eFlyModePosition ||
				flight_mode == eFlyModeTurnBack ||
				flight_mode == eFlyModeFollow ||
				flight_mode == eFlyModeCircle ||
				flight_mode == eFlyModeLanding ||
				flight_mode == eFlyModeGpsPath;
		}

		/**
		 * True in the two locked modes and the three calibration modes.
		 */
		public boolean isCloseAppCtrl()
		{
			return flight_mode  ==  eFlyModeLockNoGps
				|| flight_mode  ==  eFlyModeGyoCheck
				|| flight_mode  ==  eFlyModeGeoHCheck
				|| flight_mode  ==  eFlyModeGeoVCheck
				|| flight_mode  ==  eFlyModeLockHasGps;
		}

		/**
		 * False only while follow, circle or GPS-path mode is active.
		 */
		public boolean isCanSetting(){
			return flight_mode != eFlyModeFollow && flight_mode != eFlyModeCircle && flight_mode != eFlyModeGpsPath;
		}

		public boolean isLock(){
			return flight_mode == eFlyModeLockNoGps
				|| flight_mode == eFlyModeLockHasGps ;
		}

		public boolean isCloseGps(){
			return flight_mode == eFlyModeLockNoGps || flight_mode == eFlyModeFixedHigh;
		}

		/**
		 * Battery class cached across reports: 0 means not yet chosen, 3 is the higher-voltage
		 * pack, 2 the lower.
		 */
		private int mBatteryType = 0;
		public int getVoltageLeve() // 1~4
		{
			// Low-power flags win: flag 2 gives level 1, flag 1 alone gives 2. Otherwise the pack
			// type is fixed on the first call and moved from 2 to 3 once voltage exceeds 9.0 V; it
			// never moves back.
			float vol = getVoltageFloat();
			if(  isLowPower1() || isLowPower2()){
				if( isLowPower2()) 	return 1;
				return 2;
			}else if( mBatteryType == 0){
				if( vol > 9.0 ) mBatteryType = 3; // 首次按电压判断电池类型
				else    		mBatteryType = 2;
			}else if( vol > 9.0 && mBatteryType != 3 ){   // 电压高于9V时重新判断为类型3
				mBatteryType = 3;
			}

			// Type 3 needs more than 11.8 V for level 4, and type 2 needs at least 7.9 V. For
			// example, 12.0 V on type 3 gives 4, and 7.5 V on type 2 gives 3.
			if( mBatteryType == 3){
				if( vol > 11.8) 	return 4;
			}else{
				if( vol >= 7.9)
					return 4;
			}
			return 3;
		}

		/**
		 * Same low-power rule, but level 4 comes from the full-voltage bit in status2 instead of a
		 * voltage threshold.
		 */
		public int getVoltageLeve1() // 1~4
		{
			boolean fullVol = isFullVol();
			if( isLowPower1() || isLowPower2()){
				if( isLowPower2()) return 1;
				return 2;
			}else{
				if( fullVol ) return 4;
			}
			return 3;
		}

		public float getVoltageFloat()
		{
			return voltage / 10f;
		}

		public int getNumSV(){  return numSV;}

		public boolean isLowPower1(){  return (status1 & 0x01) == 0x01;}

		public boolean isLowPower2(){  return (status1 & 0x02) == 0x02;}

		public boolean isTurnBack(){  return (status1 & 0x04) == 0x04;}

		public boolean isInited(){  return (status1 & 0x08) == 0x08;}

		public boolean isGyoErr(){  return (status1 & 0x10) == 0x10;} // 陀螺仪错误

		public boolean isBarErr(){  return (status1 & 0x20) == 0x20;} // 气压计错误

		public boolean isComErr(){  return (status1 & 0x40) == 0x40;} // 磁场

		public boolean isGpsErr(){  return (status1 & 0x80) == 0x80;} // GPS信号

		public int getSignal(){  return signal & 0xff;}

		/**
		 * Bits 0 to 2 of the signal byte.
		 */
		public int getCtrlElectricity(){  return (signal & 0x07) & 0xff;}
		public int getCtrlFlage(){  		return (signal & 0x08) & 0xff;  } // bit 3 应用程序控制
		public boolean isAppCtrl(){  		return (signal & 0x08) == 0x08;}
		public boolean isRcCtrl(){  		return (signal & 0x08) == 0x00;}
		/**
		 * Bits 4 to 6. For example, signal 0x5b gives strength 5, phone level 3 and the
		 * app-control bit set.
		 */
		public int getSignalStrength(){  	return (signal >> 4) & 0x07 & 0xff;  }
		/**
		 * Masked to unsigned before scaling: raw 200 becomes 20.0.
		 */
		public float getSpeed(){  			return (speed & 0xff) / 10f;}

		public boolean isOpticalFlowErr(){  return (status2 & 0x01) == 0x01;}	// 光流错误

		/**
		 * Same bit as isOpticalFlowErr; the field documentation gives bit 0 both meanings.
		 */
		public boolean isGPSHasSV(){  return (status2 & 0x01) == 0x01;}

		public boolean isUltrasonicErr(){  return (status2 & 0x02) == 0x02;}	// 超声波错误
		/**
		 * Full voltage is reported as bit 1 cleared.
		 */
		public boolean isFullVol(){  return (status2 & 0x02) == 0x00;}	// 电池满电压

		public boolean isOpticalEnable(){  return (status2 & 0x04) == 0x04;}	// 光流激活
		public boolean isUltrasonicEnable(){  return (status2 & 0x08) == 0x08;}	// 超声波激活
		public boolean isLightOn(){  return (status2 & 0x10) == 0x10;}				// 灯光开启
		public boolean isHandlessMode(){  return (status2 & 0x20) == 0x20;}		// 手柄模式

		/**
		 * Combines bit 3 as the high bit and bit 7 as the low bit: neither set gives 0, only bit 7
		 * gives 1, only bit 3 gives 2, both give 3.
		 */
		public int isRecodeMode(){  // 由超声波位与位7组合, 0~3
			if( !isUltrasonicEnable() && (status2 & 0x80) == 0x00 ){
				return 0;
			}else if( !isUltrasonicEnable() && (status2 & 0x80) == 0x80){
				return 1;
			}else if( isUltrasonicEnable() && (status2 & 0x80) == 0x00){
				return 2;
			}else if( isUltrasonicEnable() && (status2 & 0x80) == 0x80){
				return 3;
			}
			return -1;
		}

		@Override
		public String toString()
		{
			return String.format( Locale.ENGLISH, "lat:%f lon:%f  altitude:%d  distance:%d  return_altitude:%d  fence_altitude:%d  fence_distance:%d  circle_radius:%d, flight_mode:%d, voltage:%d, numSV:%d, status1:%d, signal:(0x%02x)%d, speed:%d, status2:%d",
				lat / Accuracy, lon / Accuracy, altitude, distance, return_altitude, fence_altitude, fence_distance, circle_radius, flight_mode, voltage, numSV, status1, signal, signal, speed, status2);
		}
	}

	/**
	 * Gimbal report decoded from byte 4 (angle) and byte 5 (status bits).
	 */
	public static class PtzInFo
	{
		private byte ptzAngle; // 云台角度
		private byte ptzSt; // 云台状态

		public PtzInFo()
		{
		}

		public PtzInFo( @NonNull byte[] data)
		{
			init( data);
		}

		public int init( @NonNull byte[] data)
		{
			int index = 4;
			// Same rejection rule as GpsInFo.init. Fields beyond the frame length keep their old
			// values.
			if( data.length <= index || data.length != data[2]) return -1;
			cybeRel.lgShowByteArray( "云台数据", true, data, data.length);
			if( data.length >= 5) 	{ ptzAngle = data[index]; 					index += 1;}
			if( data.length >= 6)  	{ ptzSt = data[index]; 	index += 1;}
			return 0;
		}

		public int getPtzAngle(){ return ptzAngle;}

		public int getPtzSt(){ return ptzSt;}
		// 0x40 故障, 0x80 校准
		public boolean isPtzErr(){ return   (ptzSt & 0x40) == 0x40;}

		/**
		 * Bit 0x80 marks calibration and bit 0x40 a fault; both can be set together.
		 */
		public boolean isPtzCk(){ return   (ptzSt & 0x80) == 0x80;}
		// 文字显示
		public String getPtzStStr(){
			// Only the exact values 0x00, 0x40 and 0x80 get text. Combined bits such as 0xc0 fall
			// through and print the signed value, here -64, with the unknown suffix.
			switch( ptzSt & 0xff){
				case 0x00: 	return ("云台正常");
				case 0x40: 	return ("云台故障");
				case 0x80: 	return ("云台校准");
				default: 	break;
			}
			return ptzSt + ".未知";
		}
	}

}
