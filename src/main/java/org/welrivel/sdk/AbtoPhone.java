/*
 * Acts as a client-side facade over a bound SIP service. It starts and binds ABTOSipService, hands
 * the service a Messenger, and turns the service's Messages into calls on whichever listeners the
 * app has set. Outgoing actions (calls, DTMF tones, hold, recording, text messages, presence and
 * video windows) go through the ISipService binder and are mostly skipped when the service is not
 * connected or no tracked call is active. The field callId is set by SET_CALL_ID messages and
 * reset on the matching DISCONNECTED; every get...CallId method checks the service's call list
 * against it. Call logs, accounts and stored text messages are read and written directly through
 * the application's ContentProvider.
 */
package org.welrivel.sdk;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.SparseBooleanArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.welrivel.api.AbtoPhoneMediaQuality;
import org.welrivel.api.ISipService;
import org.welrivel.api.SipCallSession;
import org.welrivel.api.SipManager;
import org.welrivel.api.SipMessage;
import org.welrivel.api.SipProfile;
import org.welrivel.api.SipUri;
import org.welrivel.db.DBProvider;
import org.welrivel.jni.pjsua;
import org.welrivel.jni.pjsua_call_vid_strm_op;
import org.welrivel.service.ABTOSipService;
import org.welrivel.utils.CallLog;
import org.welrivel.utils.Log;
import org.welrivel.utils.PreferencesWrapper;
import org.welrivel.voip.SipService;
import org.webrtc.videoengine.ViERenderer;

public class AbtoPhone {

	/**
	 * Keys of the Bundle carried in each service Message; handleMessage reads every event's fields
	 * under these names, so both sides must use the same strings.
	 */
	public final static String NETWORK_CONNECTED 			= "is_connected";
	public final static String NETWORK_TYPE 				= "network_type";
	public final static String CALL_ID 						= "call_id";
	public final static String HOLD_STATUS 					= "is_held";
	public final static String ACCOUNT_ID 					= "acc_id";
	public final static String STATUS_CODE 					= "status_code";
	public final static String STATUS_TEXT 					= "status_text";
	public final static String REMOTE_CONTACT 				= "remote_contact";
	public final static String MESSAGE 						= "message";
	public final static String MIME 						= "mime";
	public final static String IS_SECURE 					= "is_secure";
	public final static String DTMF_TONE 					= "tone_digit";
	public final static String CODE 						= "code";
	public final static String ZRTP_SAS 				= "zrtp_sas";

	public final static String EXPIRES = "status_text";
	public final static String ACTION_SHUT_DOWN = "org.welrivel.action.ACTION_SHUT_DOWN";
	public final static String ACTION_REFRESH_CAPTURE = "org.welrivel.action.ACTION_REFRESH_CAPTURE";

	/**
	 * CALL_LOG_ID is read as a long extra of the ACTION_CALL_LOG_ADDED broadcast, but as an int
	 * from DISCONNECTED message data.
	 */
	public final static String	CALL_LOG_ID 		= "call_log_id";
	public final static String	ACTION_CALL_LOG_ADDED   = "org.welrivel.calllog.ACTION_CALL_LOG_ADDED";

	/**
	 * Values of Message.what that arrive through mMessenger and are switched on in mHandler.
	 * SET_CALL_ID has no listener and only updates callId.
	 */
	public final static int INCOMING 	= 0;
	public final static int CONFIRMED 	= 1;
	public final static int DISCONNECTED 	= 2;
	public final static int ON_MEDIA_STATE 	= 3;
	public final static int ON_REGISTERED 	= 4;
	public final static int ON_UNREGISTERED = 5;
	public final static int ON_REGISTRATION_FAILED 	= 6;
	public final static int ON_PAGER		= 7;
	public final static int ON_INITIALIZE	= 8;
	public final static int ON_SIP_RESTARTED= 9;
	public final static int ON_NETWORK_EVENT= 10;
	public final static int ON_PLAY_FINISHED= 11;
	public final static int ON_REMOTE_ALLERTING= 12;
	public final static int ON_CALL_ERROR   = 13;
	public final static int ON_DTMF_RECEIVED= 14;
	public final static int SET_CALL_ID		= 15;
	public final static int ON_BUDDY_STATE  = 16;
	public final static int ON_PAGER_STATUS = 17;
	public final static int ON_CALL_TRANSFER_STATUS  	 = 18;
	public final static int ON_ZRTP_SHOW_SAS    		 = 19;
	public final static int ON_MWI_INFO = 20;

    public final static String DESTINATION_PATTERN = "^(?:\")?([^<\"]*)(?:\")?[ ]*(?:<)?(sip(?:s)?|tel):([^@]+)@([^>]+)(?:>)?$";

	private final static String THIS_FILE = "AbtoPhone";
	private final static boolean DEBUG = false;

	/**
	 * Sentinel that every get...CallId method returns when the tracked call does not match. It is
	 * also passed to setVideoWindow as the call id of the local capturer window.
	 */
	public static final int INVALID_CALL_ID = -1;

	private AbtoPhoneCfg mCfg = null;
	/**
	 * Null until onServiceConnected and again after onServiceDisconnected; most public methods
	 * check it and do nothing while it is null.
	 */
	private ISipService  mService = null;
	private AbtoPhoneExecutor mExecutor;

	/**
	 * Static and overwritten by each constructor, so the receivers, the query methods and
	 * getContext all use the context of the last AbtoPhone created.
	 */
	private static Context mContext = null;
	
	private OnInitializeListener		 mInitializeListener = null;
	private OnIncomingCallListener       mIncomingCallListener  = null;
	private OnCallConnectedListener	     mCallConnectedListener = null;
	private OnCallDisconnectedListener	 mCallDisconnectedListener = null;
	private OnCallHeldListener 			 mOnCallHeldListener = null;
	private OnRegistrationListener        mRegistrationListener = null;
	private OnTextMessageListener         mInMessageListener = null;
	private OnTextMessageStatusListener   mTextMessageStatusListener = null;
	private OnNetworkEventListener		 mNetworkEventListener = null;
	private OnPlayFinishedListener 		 mPlayFinishedListener  = null;
	private OnRemoteAlertingListener     mRemoteAlertingListener = null;
	private OnCallErrorListener          mCallErrorListener = null;
	private OnToneReceivedListener       mToneReceivedListener = null;
	private OnCallLogAddedListener       mCallLogAddedListener = null;
	private OnPresenceListener		     mPresenceListener = null;
	private OnCallTransferListener		 mCallTransferListener = null;
	private ZRTPEventHandler             mZrtpEventHandler = null;
	private OnMwiEventListener 			mMwiEventListener = null;

	/**
	 * isLocalHold and isHold are set from ON_MEDIA_STATE. isHold remembers that a hold was
	 * reported, so that exactly one unhold callback follows it.
	 */
	private boolean isLocalHold = false;
	private boolean isHold = false;
	/**
	 * Guards startRecording and stopRecording so that each is sent only once per recording.
	 */
	private boolean isRecording = false;
	/**
	 * Set by hangUp and consumed by the DISCONNECTED handler for the tracked call, which marks
	 * that call's log row as a local hang-up.
	 */
	private boolean isLocalHangUp = false;
	/**
	 * Result of bindService in initialize; destroy unbinds only when this is true.
	 */
	private boolean mBound = false;
	/**
	 * The one call this object follows. SET_CALL_ID sets it, and a DISCONNECTED carrying the same
	 * id resets it to INVALID_CALL_ID.
	 */
	private int callId = INVALID_CALL_ID;
	/**
	 * Static, so every AbtoPhoneExecutor shares this one thread; createLooper starts it on first
	 * use.
	 */
	private static HandlerThread executorThread;
	private ViewGroup rendererParent, capturerParent;
	private SurfaceView capturer, renderer;
	private boolean isVideoMute = false;
	/**
	 * True from register or unregister until ON_REGISTERED, ON_UNREGISTERED or
	 * ON_REGISTRATION_FAILED arrives. While it is true, both register and unregister are ignored.
	 */
	private boolean registrationSent = false;

	/**
	 * Per-call local hold toggles made by holdRetriveCall. A missing entry means not held, and the
	 * tracked call's entry is deleted when it disconnects.
	 */
	private SparseBooleanArray callHoldStatus = new SparseBooleanArray();
	 
	public static Context getContext() {
		return mContext; 
	}
	
	/**
	 * Private; callers obtain instances through init, which also registers the broadcast
	 * receivers.
	 */
	private AbtoPhone(Context ctx) {
		mContext = ctx;
		mCfg = new AbtoPhoneCfg(mContext);
	}

	private ServiceConnection mConnection = new ServiceConnection() {
		  
        public void onServiceConnected(ComponentName className, IBinder binder) {
        	
        	// True on the first connection and also after onServiceDisconnected has cleared
        	// mService, so a reconnected service is checked again for readiness.
        	boolean isCreated = mService != null ? false : true;
        	mService = ISipService.Stub.asInterface(binder);
            
		    // The messenger is registered on every connection, before the readiness check, so the
		    // service can deliver events from then on.
		    setServiceMessenger();

            if (isCreated) {
            	// If the service reports that it already exists, a SUCCESS ON_INITIALIZE is built
            	// locally and posted through this object's own Messenger. The initialize listener
            	// then runs on mHandler's thread, like events that come from the service.
            	try {
					boolean isService = mService.isCreated();
					if (isService) {
						Bundle b = new Bundle();
                        b.putInt("init_state", OnInitializeListener.InitializeState.SUCCESS.getValue());
                        b.putString("message", "Initialization success");
                        Message m = Message.obtain();
                        m.what = ON_INITIALIZE;
                        m.getData().putAll(b);
                        try {
                            // Message.obtain(m) sends a copy of m, including its data Bundle.
                            mMessenger.send(Message.obtain(m));
                        } catch (android.os.RemoteException e) {
							Log.w(getClass().getName(), "Exception sending message", e);
                        } catch(RuntimeException e) {
							Log.w(getClass().getName(), "Exception Message.obtain", e);
                        }
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}

            }

    		Log.d(THIS_FILE, "service connected");
        }

        public void onServiceDisconnected(ComponentName className) {
            // From here on, calls that check mService become no-ops and the get...CallId methods
            // return INVALID_CALL_ID until the service connects again.
            mService = null;
    		Log.d(THIS_FILE, "service disconnected");
        }
    };

	/**
	 * Handles both the standard shutdown action and the quickboot power-off action. It marks the
	 * app as quit, unregisters the first stored account if that account is active, destroys the
	 * phone and then kills this process.
	 */
	private static class ShutdownReceiver extends BroadcastReceiver
	{
		public static final String ACTION_QUICKBOOT_POWEROFF = "android.intent.action.QUICKBOOT_POWEROFF";

		private AbtoPhone phone;

		public ShutdownReceiver(AbtoPhone phone) {
			this.phone = phone;
		}

		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();

			if(action.equalsIgnoreCase(Intent.ACTION_SHUTDOWN) ||
					action.equalsIgnoreCase(ACTION_QUICKBOOT_POWEROFF)){
				try {
					Log.d("Shutdown", "Device Shutdown");
					PreferencesWrapper preferencesWrapper = new PreferencesWrapper(context);
					preferencesWrapper.setPreferenceBooleanValue("has_been_quit", true);
					SipProfile account = phone.getConfig().getAccount(phone.getCurrentAccountId());
					// Unregistration is only attempted when mobile or Wi-Fi is connected.
					// Otherwise the account row keeps its active flag.
					if (account != null && account.active && phone.isNetworkOnline()) {
						phone.unregister();
						// The active flag is cleared locally right away instead of waiting for
						// ON_UNREGISTERED, because the process is killed a few steps later.
						account.active = false;
						phone.getConfig().updateAccount(account);
					}
					phone.destroy();
					// Runs after destroy so that the service stop and the unbind have been
					// requested before the process ends.
					android.os.Process.killProcess(android.os.Process.myPid());
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Forwards the id of a newly added call log row to the call-log listener, or -1 when the
	 * broadcast carries no id.
	 */
	private static class CallLogReceiver extends BroadcastReceiver
	{
		private AbtoPhone phone;

		public CallLogReceiver(AbtoPhone phone) {
			this.phone = phone;
		}

		@Override
		public void onReceive(Context context, Intent intent) {

			if(intent.getAction().equalsIgnoreCase(org.welrivel.sdk.AbtoPhone.ACTION_CALL_LOG_ADDED)) {
				if(phone.mCallLogAddedListener != null) {
					long clId = intent.getLongExtra(org.welrivel.sdk.AbtoPhone.CALL_LOG_ID, -1);
					phone.mCallLogAddedListener.onCallLogAdded(clId);
				}
			}
		}
	}

	/**
	 * Starts the shared HandlerThread only once. getLooper waits until that thread has prepared
	 * its looper.
	 */
	private static Looper createLooper() {
		if (executorThread == null) {
			Log.d(THIS_FILE, "Creating new handler thread");
			executorThread = new HandlerThread("SipService.Executor");
			executorThread.start();
		}
		return executorThread.getLooper();
	}
	
	/**
	 * Runs submitted Runnables one at a time on the shared thread, in the order they were posted.
	 */
	public static class AbtoPhoneExecutor extends Handler {
		AbtoPhoneExecutor() {
			super(createLooper());
		}

		/**
		 * Catching Throwable logs a failing task and keeps the thread's looper alive for the tasks
		 * that follow.
		 */
		private void executeInternal(Runnable task) {
			try {
				task.run();
			} catch (Throwable t) {
				Log.e(THIS_FILE, "run task: " + task, t);
			}
		}

		public void execute(Runnable task) {
			// The task travels in msg.obj; handleMessage ignores what and logs any message whose
			// obj is not a Runnable.
			Message.obtain(this, 0 /* don't care */, task).sendToTarget();
		}

		@Override
		public void handleMessage(Message msg) {
			Object obj = msg.obj;
			if (obj instanceof Runnable) {
				executeInternal((Runnable) obj);
			} else {
				Log.w(THIS_FILE, "can't handle msg: " + msg);
			}
		}
	}
	
	/**
	 * Created with the no-argument Handler constructor, so it is tied to the looper of the thread
	 * that built this AbtoPhone. Every listener is called on that thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Every registration outcome clears registrationSent, so the next register or
			// unregister can go out.
			case ON_REGISTRATION_FAILED:
				registrationSent  = false;
			    if (mRegistrationListener != null) {
                    long accountId = msg.getData().getLong(ACCOUNT_ID);
					mRegistrationListener.onRegistrationFailed(accountId, msg.getData().getInt(STATUS_CODE), msg.getData().getString(STATUS_TEXT));
				}
				break;
			case ON_INITIALIZE:
				Log.d(THIS_FILE, "ON_INITIALIZE");
				int code = msg.getData().getInt("init_state");
				// A code that matches no InitializeState gives null, and then the listener is
				// skipped just as when no listener is set.
				OnInitializeListener.InitializeState init_state = OnInitializeListener.InitializeState.valueOf(code);
				Log.d(THIS_FILE, "ON_INITIALIZE checks [" + (mInitializeListener != null ? "yes" : "no") + "]-[" + (init_state == null ? "no" : "yes") + "]");	
				if (mInitializeListener != null && init_state != null) {
				    String message = msg.getData().getString("message");
					mInitializeListener.onInitializeState(init_state, message);
				}
				break;
			case ON_REGISTERED:
				registrationSent  = false;
				// The account row is stored as active before the listener runs, so the listener
				// already sees the updated config.
				long accountId = msg.getData().getLong(ACCOUNT_ID);
				SipProfile account = getConfig().getAccount(accountId);
				if (account != null) {
					account.active = true;
					getConfig().updateAccount(account);
				}
				if (mRegistrationListener != null) {
					mRegistrationListener.onRegistered(accountId);
				}
				break;
			case ON_UNREGISTERED:
				registrationSent  = false;
				accountId = msg.getData().getLong(ACCOUNT_ID);
				account = getConfig().getAccount(accountId);
				if (account != null) {
					account.active = false;
					getConfig().updateAccount(account);
				}
				if (mRegistrationListener != null) {
					mRegistrationListener.onUnRegistered(accountId);
				}
				break;
			case INCOMING:
				Log.d(THIS_FILE, "Incoming Call");
				// status is declared in this case but is also assigned in later cases, which share
				// the switch's scope.
				int status;
				if (mIncomingCallListener != null) {
					String contact = msg.getData().getString(REMOTE_CONTACT);
					long accId = msg.getData().getLong(ACCOUNT_ID);
					Log.d(THIS_FILE, "Incoming Call notify sent");
					mIncomingCallListener.OnIncomingCall(contact, accId);
				}
				break;
			case CONFIRMED:
				Log.d(THIS_FILE, "Call connected");
				if (mCallConnectedListener != null) {
					String contact = msg.getData().getString(REMOTE_CONTACT);
					mCallConnectedListener.onCallConnected(contact);
					Log.d(THIS_FILE, "Call connected listener sent");
				}
				break;
			case SET_CALL_ID:
				// A message without CALL_ID sets callId to INVALID_CALL_ID, so no call is tracked.
				callId = msg.getData().getInt(CALL_ID, INVALID_CALL_ID);
				Log.d(THIS_FILE, "call Id = " + callId);
				break;
			case DISCONNECTED:

				int disCallId = msg.getData().getInt(CALL_ID);
				int callLogId = msg.getData().getInt(CALL_LOG_ID);

				int reason = msg.getData().getInt(CODE);
				// The listener hears about every disconnect, and both video windows are detached
				// each time. Local call state is reset only when the ended call is the tracked
				// one.
				if (mCallDisconnectedListener != null) {
					String contact = msg.getData().getString(REMOTE_CONTACT);
					mCallDisconnectedListener.onCallDisconnected(contact, disCallId, reason);
				}

				setVideoWindows(null, null);

				Log.d(THIS_FILE, "callId = " + callId);
				Log.d(THIS_FILE, "disconnectCallId = " + disCallId);

				// For example, if call 3 is tracked and call 5 ends, callId stays 3 and the hold
				// and hang-up flags are kept.
				if (callId == disCallId) {
					// When hangUp started the disconnect, the call log row named by CALL_LOG_ID
					// gets is_local_hangup set to 1, and the flag is cleared for the next call.
					if (isLocalHangUp) {
						ContentValues cv = new ContentValues();
						cv.put("is_local_hangup", isLocalHangUp ? 1 : 0);

						AbtoApplication app = (AbtoApplication)AbtoPhone.getContext().getApplicationContext();
						SipManager.initializeSipManagerAuthority(app);
						ContentProvider cr = app.getContentProvider();
						cr.update(SipManager.CALLLOG_URI, cv, "_id=?", new String[]{callLogId + ""});
						isLocalHangUp = false;
					}
					callHoldStatus.delete(callId);
					Log.d(THIS_FILE, "hold receted");
					isLocalHold = false;
					isHold = false;
					callId = INVALID_CALL_ID;
				}

				break;
			case ON_REMOTE_ALLERTING:
				if (mRemoteAlertingListener != null) {
					long curACCId = msg.getData().getLong(ACCOUNT_ID);
					status = msg.getData().getInt(STATUS_CODE);
					// Fall back to the current account when no account id was sent
					if (curACCId == -1) {
						curACCId = getCurrentAccountId();
					}
					mRemoteAlertingListener.onRemoteAlerting(curACCId, status);
				}
				break;
			case ON_MEDIA_STATE:
				// HOLD_STATUS carries a HoldState value; isLocalHold is true only for LOCAL_HOLD.
				int mediaState = msg.getData().getInt(HOLD_STATUS);
				isLocalHold = mediaState == OnCallHeldListener.HoldState.LOCAL_HOLD.getValue();
				Log.d(THIS_FILE, "Media State: " + OnCallHeldListener.HoldState.getByValue(mediaState).toString());
                // The video views are re-attached only after setVideoWindows has created a
                // capturer and given it a parent.
                if (capturer != null && capturerParent != null) {
					refreshVideoView();
				}

				// Both hold states are reported. Any other state is reported only if a hold was
				// reported before. For example, LOCAL_HOLD sets isHold and calls the listener; the
				// next active state calls it once more and clears isHold; a further active state
				// calls nothing.
				if (mediaState == OnCallHeldListener.HoldState.LOCAL_HOLD.getValue() ||
						mediaState == OnCallHeldListener.HoldState.REMOTE_HOLD.getValue()) {
					isHold = true;
					if (mOnCallHeldListener != null) {
						mOnCallHeldListener.onCallHeld(OnCallHeldListener.HoldState.getByValue(mediaState));
					}
				} else if (isHold) {
					Log.d(THIS_FILE, "unhold");
					isHold = false;
					if (mOnCallHeldListener != null) {
						mOnCallHeldListener.onCallHeld(OnCallHeldListener.HoldState.getByValue(mediaState));
					}
				}


				break;
			case ON_PAGER:
				if (mInMessageListener != null) {
					String message = msg.getData().getString(MESSAGE);
					String contact = msg.getData().getString(REMOTE_CONTACT);
					String accIdS = msg.getData().getString(ACCOUNT_ID);
					mInMessageListener.onTextMessageReceived(message, contact, accIdS);
				}
				break;
			case ON_NETWORK_EVENT:
				if (mNetworkEventListener != null) {
					String networkType = msg.getData().getString(NETWORK_TYPE);
					boolean isConnected = msg.getData().getBoolean(NETWORK_CONNECTED);
					mNetworkEventListener.onNetworkStateChanged(isConnected, networkType);
				}
				break;
			case ON_PLAY_FINISHED:
				if (mPlayFinishedListener != null) {
					mPlayFinishedListener.onPlayFinished();
				}
				break;
			case ON_CALL_ERROR:
				if (mCallErrorListener != null) {
					String contact = msg.getData().getString(REMOTE_CONTACT);
					String errorMSG = msg.getData().getString(MESSAGE);
					int errorCode = msg.getData().getInt(CODE);
					mCallErrorListener.onCallError(contact, errorCode, errorMSG);
				}
				break;
			case ON_DTMF_RECEIVED:
				if (mToneReceivedListener != null) {
					int dtmfTone = msg.getData().getInt(DTMF_TONE);
					// The tone arrives as an int and is handed to the listener cast to char.
					mToneReceivedListener.onToneReceived((char) dtmfTone);
				}
				break;
			case ON_BUDDY_STATE:
				if (mPresenceListener != null) {
					String contact = msg.getData().getString(REMOTE_CONTACT);
					status = msg.getData().getInt(STATUS_CODE);
					String statusText = msg.getData().getString(STATUS_TEXT);
					// status is used as an index into PresenceStatus.values(), the same ordinal
					// that setPresence sends.
					mPresenceListener.onPresenceChanged(contact, SipManager.PresenceStatus.values()[status], statusText);
				}
				break;
			case ON_PAGER_STATUS:
				if (mTextMessageStatusListener != null) {
					// Here the MESSAGE key holds the id of a stored message row, and -1 means
					// there is none. The listener receives that row as loaded by getMessage, which
					// is null if no row matches.
					long messageId = msg.getData().getLong(MESSAGE);
					if (messageId != -1) {
						mTextMessageStatusListener.onTextMessageStatus(getMessage(messageId));
					}
				}
				break;
			case ON_CALL_TRANSFER_STATUS:
				if (mCallTransferListener != null) {
					// This local callId is the transferred call's id and shadows the field, so the
					// tracked call does not change.
					int callId = msg.getData().getInt(CALL_ID);
					status = msg.getData().getInt(STATUS_CODE);
					String statusText = msg.getData().getString(STATUS_TEXT);
					mCallTransferListener.onCallTransferState(callId, status, statusText);
				}
				break;
				case ON_ZRTP_SHOW_SAS:
				if (mZrtpEventHandler != null) {
					int callId = msg.getData().getInt(CALL_ID);
					String sas = msg.getData().getString(ZRTP_SAS);
					mZrtpEventHandler.onZrtpSas(callId, sas);
				}
				break;
				case ON_MWI_INFO:
					if (mMwiEventListener != null) {
						// The account id is read as an int here, while the registration events
						// read it as a long.
						int mwiAccountId = msg.getData().getInt(ACCOUNT_ID);
						String message = msg.getData().getString(MESSAGE);
						String mime = msg.getData().getString(MIME);

						mMwiEventListener.onMwiInfo(mwiAccountId, mime, message);
					}
					break;
			default:
				Log.w(THIS_FILE, "Unknown event type");
			}
		}
	};

	/**
	 * Given to the service by setServiceMessenger, and also used to post the locally built
	 * ON_INITIALIZE message.
	 */
	private final Messenger mMessenger = new Messenger(mHandler);

	/**
	 * Factory for AbtoPhone. Log.init runs before anything else logs. The call-log and shutdown
	 * receivers are registered with references to the new phone, so both broadcasts reach it from
	 * then on.
	 */
	static AbtoPhone init(Context context) {

		Log.init(context);

		AbtoPhone phone = new AbtoPhone(context);

		CallLogReceiver receiver = new CallLogReceiver(phone);
		IntentFilter intentFilter = new IntentFilter(org.welrivel.sdk.AbtoPhone.ACTION_CALL_LOG_ADDED);
		AbtoPhone.getContext().registerReceiver(receiver, intentFilter);


			IntentFilter filter = new IntentFilter(Intent.ACTION_SHUTDOWN);
			filter.addAction(ShutdownReceiver.ACTION_QUICKBOOT_POWEROFF);

			ShutdownReceiver sdObj = new ShutdownReceiver(phone);
			context.registerReceiver(sdObj, filter);

		return phone;
	}

	public String version() {
		AbtoApplication app = (AbtoApplication)AbtoPhone.getContext().getApplicationContext();
		return "20180323";
	}

	public AbtoPhoneCfg getConfig() {
		return mCfg;
	}

	/**
	 * Creates the executor on first request and reuses it afterwards.
	 */
	public AbtoPhoneExecutor getExecutor() {
		if (mExecutor == null) {
			mExecutor = new AbtoPhoneExecutor();
		}
		return mExecutor;
	}
	
	/**
	 * Binds with the startSip and sticky values sent as extras, without the stop and start that
	 * initialize does.
	 */
	private void bindToService(boolean startSip, boolean sticky) {
		Intent intent = new Intent(mContext, ABTOSipService.class);
		intent.putExtra("startSip", startSip);
		intent.putExtra("SERVICE_START_STICKY", sticky);
		intent.setAction("org.welrivel.service.ABTOSipService");
		mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * False while unbound and also when the remote check throws.
	 */
	private boolean isCreated()	{
		boolean result = false;
		try{
			Log.d(THIS_FILE, "Service " + (mService != null ? "not" : "is") + " null");

			if (mService != null && mService.isCreated())
				result = true;

		} catch(RemoteException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Checks the mobile network first and Wi-Fi second. Any exception counts as offline.
	 */
	private boolean isNetworkOnline() {
		boolean status = false;
		try {
			ConnectivityManager cm = (ConnectivityManager)getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED) {
				status = true;
			} else {
				netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if(netInfo!=null && netInfo.getState()== NetworkInfo.State.CONNECTED) {
					status = true;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
		return status;
	}
	
	/**
	 * Wraps mMessenger in an intent for the service. It does nothing while the service is not
	 * connected.
	 */
	private void setServiceMessenger() {
		if (mService != null) {
			Intent i = new Intent("org.welrivel.action.SET_MESSENGER");
			i.putExtra("EXTRA_MESSENGER", mMessenger);

			try {
				mService.addMessenger(i);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public void initialize() {
		this.initialize(false);
	}

	/**
	 * The outcome is reported later through ON_INITIALIZE, either from the service or built
	 * locally in onServiceConnected.
	 */
	public void initialize(boolean sticky){
		Log.d(THIS_FILE, "Start init");
		// A service that is already connected first has its SIP stack stopped and started again.
		if (mService != null || mConnection == null) {
			restartSip();
		}

		Intent intent = new Intent(mContext, ABTOSipService.class);
		intent.putExtra("startSip", true);
		intent.putExtra("SERVICE_START_STICKY", sticky);
		intent.setAction("org.welrivel.service.ABTOSipService");
		// Stopping before starting makes the service receive a fresh start with the startSip and
		// sticky extras of this call.
		mContext.stopService(intent);
		mContext.startService(intent);

		mBound = mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);

		PreferencesWrapper preferencesWrapper = new PreferencesWrapper(mContext);
		// Clears the quit flag that ShutdownReceiver sets.
		preferencesWrapper.setPreferenceBooleanValue("has_been_quit", false);
	}

	
	/**
	 * The service is force-stopped while the binder is still usable, then unbound, and the config
	 * is released last.
	 */
	public void destroy() throws RemoteException {
		if (mService != null) {
			mService.forceStopService();
		}
		
		if (mBound) {
			mContext.unbindService(mConnection);
			mBound = false;
		}
		mCfg.onDestroy();
	}

	/**
	 * Adds all stored accounts. A second call before any registration outcome arrives is dropped
	 * because registrationSent is still true.
	 */
	public void register() throws RemoteException {
		if (mService != null && !registrationSent ) {
			mService.addAllAccounts();
			registrationSent  = true;
		}
	}

	/**
	 * Returns the id of the first row the provider gives for the unfiltered account query. It
	 * returns -1 when there are no rows, the cursor is null or reading fails.
	 */
	public long getCurrentAccountId() {
		long accountId = -1;
		AbtoApplication app = (AbtoApplication)AbtoPhone.getContext().getApplicationContext();
		SipProfile.initializeSipManagerAuthority(app);
		final String where = null;
		ContentProvider cr = app.getContentProvider();

		Cursor c = cr.query(SipProfile.ACCOUNT_URI, DBProvider.ACCOUNT_FULL_PROJECTION, where, null, null);
		if (c != null) {
			try {
				if (c.getCount() > 0 && c.moveToFirst()) {
					SipProfile account = new SipProfile(c);
					accountId = account.id;
				}
			} catch (Exception e) {
				Log.e("Login Screen", "Error on looping over sip profiles", e);
			} finally {
				c.close();
			}
		}
		return accountId;
	}

	/**
	 * Collects the ids of all account rows in cursor order; the list is empty when there are none
	 * or the query fails.
	 */
	public List<Long> getCurrentMultiAccountId() {
		List<Long> accountList = new ArrayList<>();
		AbtoApplication app = (AbtoApplication)AbtoPhone.getContext().getApplicationContext();
		SipProfile.initializeSipManagerAuthority(app);
		final String where = null;
		ContentProvider cr = app.getContentProvider();

		Cursor c = cr.query(SipProfile.ACCOUNT_URI, DBProvider.ACCOUNT_FULL_PROJECTION, where, null, null);
		if (c != null) {
			try {
				if (c.getCount() > 0 && c.moveToFirst()) {
					do {
						SipProfile account = new SipProfile(c);
						accountList.add(account.id);
					}while (c.moveToNext());
				}
			} catch (Exception e) {
				Log.e("Login Screen", "Error on looping over sip profiles", e);
			} finally {
				c.close();
			}
		}
		return accountList;
	}

	/**
	 * Reads the call log rows whose account_id matches the current account's acc_id with LIKE. A
	 * limit of 0 or less returns every row. For example, with limit 2 and 5 rows, the loop adds
	 * two rows and stops when the counter reaches 2.
	 */
	public List<CallLog> getCallLog(int limit) {
		List<CallLog> callList = new LinkedList<>();

		long accountId = getCurrentAccountId();
		if (accountId == -1)
			return callList;

		SipProfile profile = SipProfile.getProfileFromDbId(mContext, getCurrentAccountId(), DBProvider.ACCOUNT_FULL_PROJECTION);
		AbtoApplication app = (AbtoApplication)AbtoPhone.getContext().getApplicationContext();
		SipManager.initializeSipManagerAuthority(app);
		String selection = "account_id LIKE ?";
		String[] selectionArgs = {profile.acc_id};
		ContentProvider cr = app.getContentProvider();
		Cursor c = cr.query(SipManager.CALLLOG_URI, null, selection, selectionArgs, null);

		ContentValues cv = new ContentValues();

		if (c != null) {
			try {
				if (c.getCount() > 0 && c.moveToFirst()) {
					int counter = 0;
					do {
						DatabaseUtils.cursorRowToContentValues(c, cv);
						callList.add(new CallLog(cv));
						counter++;
					} while (c.moveToNext() && (limit <= 0 || counter < limit));
				}
			} catch (Exception e) {
				Log.e("getCallLog", "Error on getting recent calls", e);
			} finally {
				c.close();
			}
		}
		return callList;
	}

	/**
	 * Looks up a single row by appending the id to the call log base URI; returns null when no row
	 * matches or reading fails.
	 */
	public CallLog getCallLogById(long callLogId) {
		CallLog callLog = null;

		AbtoApplication app = (AbtoApplication)getContext().getApplicationContext();
		SipManager.initializeSipManagerAuthority(app);
		ContentProvider cr = app.getContentProvider();
		Cursor c = cr.query(ContentUris.withAppendedId(SipManager.CALLLOG_ID_URI_BASE, callLogId), null, null, null, null);
		ContentValues cv = new ContentValues();
		if (c != null) {
			try {
				if (c.getCount() > 0 && c.moveToFirst()) {
					DatabaseUtils.cursorRowToContentValues(c, cv);
					callLog = new CallLog(cv);
				}
			} catch (Exception e) {
				Log.e(THIS_FILE, "Something went wrong while retrieving the call log", e);
			} finally {
				c.close();
			}
		}
		return callLog;
	}

	/**
	 * Deletes one call log row by id; removeAllCallLogs deletes every row, whatever its account.
	 */
	public void removeCallLog(long callLogId) {
		AbtoApplication app = (AbtoApplication) getContext().getApplicationContext();
		SipManager.initializeSipManagerAuthority(app);
		ContentProvider cr = app.getContentProvider();
			cr.delete(ContentUris.withAppendedId(SipManager.CALLLOG_ID_URI_BASE, callLogId), null, null);
	}

	public void removeAllCallLogs() {
		AbtoApplication app = (AbtoApplication)AbtoPhone.getContext().getApplicationContext();
		SipManager.initializeSipManagerAuthority(app);
		ContentProvider cr = app.getContentProvider();
		cr.delete(SipManager.CALLLOG_URI, null, null);
	}

	/**
	 * Returns false when no call in the service's list has this id or the remote call fails.
	 */
	public boolean isIncomingCall(int callId) {
		boolean isIncoming = false;
		try{
			SipCallSession[] calls = mService.getCalls();
			for (SipCallSession call : calls) {
				if (call.getCallId() == callId) {
					isIncoming = call.isIncoming();
					break;
				}
			}
		} catch (RemoteException e) {
			Log.e(THIS_FILE, e.getMessage());
		}
		return isIncoming;
	}

	/**
	 * Does nothing while the service is not connected.
	 */
	public void startCall(String numberToDial, long accountId) throws RemoteException {
		if (mService == null)
			return;
		mService.makeCall(numberToDial, accountId);
	}

	public AbtoPhoneMediaQuality readCallMediaQuality(int callId, boolean isLongTimeQuality) throws RemoteException {
		return mService.readCallMediaQuality(callId, isLongTimeQuality);
	}

	/**
	 * Does nothing unless the config enables video. The call is placed with opt_call_video set in
	 * its options.
	 */
	public void startVideoCall(String numberToDial, long accountId) throws RemoteException {
		if (mService == null || !getConfig().isVideoCallEnabled())
			return;
		Bundle b = new Bundle();
		b.putBoolean("opt_call_video", true);
		mService.makeCallWithOptions(numberToDial, accountId, b);

	}

	/**
	 * Re-invites the tracked active call; returns when there is none and logs remote failures.
	 */
	public void reinvite() {
		try {
			int callid = getActiveCallId();
			if (callid == INVALID_CALL_ID) {
				return;
			}
			mService.reinvite(callid, true);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Turns outgoing video on or off for the tracked active call by updating its opt_call_video
	 * option.
	 */
	public void setSendingVideo(boolean isSending) {
		if (!getConfig().isVideoCallEnabled())
			return;
		Bundle b = new Bundle();
		b.putBoolean("opt_call_video", isSending);
		int callId = getActiveCallId();
		if (callId == INVALID_CALL_ID) {
			return;
		}
		try {
			mService.updateCallOptions(callId, b);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
    }
	
	public void muteLocalVideo(boolean mute) {
		if (getActiveCallId() == INVALID_CALL_ID || !isVideoCall()) {
			return;
		}
		isVideoMute = mute;
		if (mute) {
			pjsua_call_vid_strm_op op = pjsua_call_vid_strm_op.PJSUA_CALL_VID_STRM_STOP_TRANSMIT;
		} else {
			pjsua_call_vid_strm_op op = pjsua_call_vid_strm_op.PJSUA_CALL_VID_STRM_START_TRANSMIT;
		}
	}

    /**
     * Before the transfer, missing parts of the callee are filled from the current account: an
     * empty scheme takes the scheme of the account's reg_uri, and an empty domain takes the
     * account's SIP domain. A transport is added only when the account uses something other than
     * UDP, in which case the transport type's name is used.
     */
    public void callXfer(String callee) {
    	if (mService != null) {

    		try {
                SipUri.ParsedSipContactInfos contactParams = SipUri.parseSipContact(callee);
				SipProfile profile = getConfig().getAccount(getCurrentAccountId());
				int callId = getActiveCallId();
				if (callId == INVALID_CALL_ID) {
					return;
				}

				if (contactParams.scheme.equals("")) {
					contactParams.scheme = SipUri.parseSipUri(profile.reg_uri).scheme;
				}

				if (contactParams.domain.equals("")) {
					contactParams.domain = profile.getSipDomain();
				}

				if (contactParams.transport.equals("") && profile.transport.intValue() != AbtoPhoneCfg.SignalingTransportType.UDP.getValue()) {
					contactParams.transport = AbtoPhoneCfg.SignalingTransportType.getTypeByValue(profile.transport).toString();
				}

				Log.e(THIS_FILE, contactParams.toString(false));
                mService.xfer(callId, contactParams.toString(false));
            } catch (RemoteException e) {
                Log.e(THIS_FILE, e.getMessage());
            }

    	}
    }
	
	void startTransport() throws RemoteException {
		mService.createTransports();
	}
	
	// Maps a dial-pad character to its DTMF tone code
	public void sendTone(char tone) throws RemoteException {
		// Upper and lower case letters share a code. Any character not listed sends nothing.
		switch (tone) {
			case '1': {
				sendTone(8);
			} break;
			case '2': {
				sendTone(9);
			} break;
			case '3': {
				sendTone(10);
			} break;
			case '4': {
				sendTone(11);
			} break;
			case '5': {
				sendTone(12);
			} break;
			case '6': {
				sendTone(13);
			} break;
			case '7': {
				sendTone(14);
			} break;
			case '8': {
				sendTone(15);
			} break;
			case '9': {
				sendTone(16);
			} break;
			case '0': {
				sendTone(7);
			} break;
			case '*': {
				sendTone(17);
			} break;
			case '#': {
				sendTone(18);
			} break;
			case 'A': {
				sendTone(29);
			} break;
			case 'a': {
				sendTone(29);
			} break;
			case 'B': {
				sendTone(30);
			} break;
			case 'b': {
				sendTone(30);
			} break;
			case 'C': {
				sendTone(31);
			} break;
			case 'c': {
				sendTone(31);
			} break;
			case 'D': {
				sendTone(32);
			} break;
			case 'd': {
				sendTone(32);
			} break;
			case 'F': {
				sendTone(34);
			} break;
			case 'f': {
				sendTone(34);
			} break;
		default:
			break;
		}
	}
	
	/**
	 * Tones always go to the tracked active call and are dropped when there is none.
	 */
	public void sendTone(int toneDigit) throws RemoteException {
		if (mService == null)
			return;
		int callId = getActiveCallId();
		if (callId == INVALID_CALL_ID) 
			return;
		mService.sendDtmf(callId, toneDigit);
	}
	
	/**
	 * The service takes the text, the number and the account id, in that order.
	 */
	public void sendTextMessage(long accountId, String messageToSend, String number) throws RemoteException {
		if (mService != null) {
			mService.sendMessage(messageToSend, number, accountId);
		}
	}
	
	/**
	 * Returns the stored message with this row id, or null when none exists or reading fails.
	 */
	public SipMessage getMessage(long messageId) {
		AbtoApplication app = (AbtoApplication)AbtoPhone.getContext().getApplicationContext();
		SipMessage.initializeSipManagerAuthority(app);
		ContentProvider cr = app.getContentProvider();
		Cursor c = cr.query(ContentUris.withAppendedId(SipMessage.MESSAGE_ID_URI_BASE, messageId), null, null, null, null);
		if (c != null) {
			try {
				if (c.getCount() > 0 && c.moveToFirst()) {
					return new SipMessage(c);
				}
			} catch (Exception e) {
				Log.e("Login Screen", "Error on looping over sip profiles", e);
			} finally {
				c.close();
			}
		}
		return null;
	}
	
	public List<SipMessage> getUnreadedMessages(String from) {
		List<SipMessage> messages = new LinkedList<SipMessage>();
		// from must match DESTINATION_PATTERN. Its scheme, user and host give sip:user@host, with
		// or without angle brackets, the form compared with the contact column.
		Matcher destination = Pattern.compile(DESTINATION_PATTERN).matcher(from);
		if (!destination.matches()) {
			return messages;
		}
		// Only rows whose read column is 0 match. If from does not match the pattern, the method
		// returns an empty list before any query.
		String selection = "contact LIKE ? AND read=0";
		String[] selectionArgs = {destination.group(2) + ":" + destination.group(3) + "@" + destination.group(4) };	
		AbtoApplication app = (AbtoApplication)AbtoPhone.getContext().getApplicationContext();
		SipMessage.initializeSipManagerAuthority(app);
		ContentProvider cr = app.getContentProvider();
		Cursor c = cr.query(SipMessage.MESSAGE_URI, null, selection, selectionArgs, null);
		if (c != null) {
			try {
				if (c.getCount() > 0 && c.moveToFirst()) {
					Log.d("AbtoPhone.getUnreadMessages", "found " + c.getCount()  +" unread messages");
					do {
						messages.add(new SipMessage(c));
					}while (c.moveToNext());
				}
			} catch (Exception e) {
				Log.e(THIS_FILE, "Error on getting messages", e);
			} finally {
				c.close();
			}
		}
		return messages;
	}
	
	/**
	 * The row is matched on full sender, receiver and date together, not on an id, so every row
	 * sharing all three values is updated. A null msg does nothing.
	 */
	public void setMessageRead(SipMessage msg, boolean isRead) {
		if (msg != null) {
			ContentValues cv = new ContentValues();
			cv.put("read", isRead ? 1 : 0);
			String where = String.format("%1$s=? AND %2$s=? AND %3$s=?", 
					"full_sender", "receiver", "date");
			String[] selectionArgs = {msg.getFullFrom(), msg.getTo(), msg.getDate() + ""};
			AbtoApplication app = (AbtoApplication)AbtoPhone.getContext().getApplicationContext();
			SipMessage.initializeSipManagerAuthority(app);
			ContentProvider cr = app.getContentProvider();
			cr.update(SipMessage.MESSAGE_URI, cv, where, selectionArgs);
		}
	}
	
	/**
	 * Negative ids are ignored; otherwise the id is appended to the message URI and that row is
	 * deleted.
	 */
	public void removeMessage(long id) {
		if (id > -1) {
			AbtoApplication app = (AbtoApplication)AbtoPhone.getContext().getApplicationContext();
			SipMessage.initializeSipManagerAuthority(app);
			ContentProvider cr = app.getContentProvider();
			cr.delete(ContentUris.withAppendedId(SipMessage.MESSAGE_URI, id), null, null);
		}
	}
	
	public List<SipMessage> getAllMessages(String from, String to) {
		List<SipMessage> list = new LinkedList<SipMessage>();
		// Matches both directions of a conversation. It finds messages sent by from whose contact
		// is to, and messages sent by to whose contact is from.
		String selection = "( (sender LIKE ? OR full_sender LIKE ?) AND contact LIKE ? )" + " OR " + "( (sender LIKE ? OR full_sender LIKE ?) AND contact LIKE ? )";
		String[] selectionArgs = {from , from, to.substring(1, to.length() - 1) , to , to , from.substring(1, from.length()-1)};		
		AbtoApplication app = (AbtoApplication)AbtoPhone.getContext().getApplicationContext();
		SipMessage.initializeSipManagerAuthority(app);
		ContentProvider cr = app.getContentProvider();
		Cursor c = cr.query(SipMessage.MESSAGE_URI, null, selection, selectionArgs, null);
		if (c != null) {
			try {
				if (c.getCount() > 0 && c.moveToFirst()) {
					do {
						list.add(new SipMessage(c));
					}while (c.moveToNext());
				}
			} catch (Exception e) {
				Log.e("Login Screen", "Error on getting messages", e);
			} finally {
				c.close();
			}
		}
		return list;
	}

	public List<SipMessage> getAllMessages(String from) {
		List<SipMessage> list = new LinkedList<>();
		// A row matches if from appears as the sender or full sender, or if from without its first
		// and last characters appears as the contact.
		String selection = "sender LIKE ? OR full_sender LIKE ? OR contact LIKE ?";
		String[] selectionArgs = {from , from, from.substring(1, from.length() - 1)};
		AbtoApplication app = (AbtoApplication)AbtoPhone.getContext().getApplicationContext();
		SipMessage.initializeSipManagerAuthority(app);
		ContentProvider cr = app.getContentProvider();
		Cursor c = cr.query(SipMessage.MESSAGE_URI, null, selection, selectionArgs, null);
		if (c != null) {
			try {
				if (c.getCount() > 0 && c.moveToFirst()) {
					do {
						list.add(new SipMessage(c));
					}while (c.moveToNext());
				}
			} catch (Exception e) {
				Log.e("Login Screen", "Error on getting messages", e);
			} finally {
				c.close();
			}
		}
		return list;
	}

	/**
	 * Each event holds one listener, so a new setter call replaces the previous one and null
	 * switches the callback off.
	 */
	public void setTextMessageStatusListener(
			OnTextMessageStatusListener mTextMessageStatusListener) {
		this.mTextMessageStatusListener = mTextMessageStatusListener;
	}

	public void setCallErrorListener(
			OnCallErrorListener mCallErrorListener) {
		this.mCallErrorListener = mCallErrorListener;
	}
	
	public void setToneReceivedListener(
			OnToneReceivedListener mToneReceivedListener) {
		this.mToneReceivedListener = mToneReceivedListener;
	}
	
	public void setIncomingCallListener(
			OnIncomingCallListener incomingCallListener) {
		this.mIncomingCallListener = incomingCallListener;
	}

	public void setCallConnectedListener(
			OnCallConnectedListener callConnectedListener) {
		this.mCallConnectedListener = callConnectedListener;
	}
	
	public void setCallDisconnectedListener(
			OnCallDisconnectedListener callDisconnectedListener) {
		this.mCallDisconnectedListener = callDisconnectedListener;
	}

	public void setRegistrationStateListener(
			OnRegistrationListener registrationListener) {
		this.mRegistrationListener = registrationListener;
	}

	public void setInitializeListener(OnInitializeListener initializeListener) {

		// The Throwable is never thrown; it only captures the caller's stack trace for the debug
		// log.
		Throwable tr = new Throwable();
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		tr.printStackTrace(pw);
		String trace = sw.toString();

		Log.d(THIS_FILE, "Set OnInitializeListener to "+ initializeListener + " TRACE: "+trace);

		this.mInitializeListener = initializeListener;
	}

	public void setInMessageListener(OnTextMessageListener inMessageListener) {
		this.mInMessageListener = inMessageListener;
	}
	
	public void setNetworkEventListener(OnNetworkEventListener networkEventListener) {
		this.mNetworkEventListener = networkEventListener;
	}

	public void setOnCallHeldListener(OnCallHeldListener onCallHeldListener) {
		this.mOnCallHeldListener = onCallHeldListener;
	}
	
	public void setPlayFinishedListener(OnPlayFinishedListener playFinishedListener) {
		this.mPlayFinishedListener = playFinishedListener;
	}
	
	public void setRemoteAlertingListener(OnRemoteAlertingListener remoteAlertingListener) {
		this.mRemoteAlertingListener = remoteAlertingListener;
	}

	public void setCallLogAddedListener(OnCallLogAddedListener callLogAddedListener) {
		this.mCallLogAddedListener = callLogAddedListener;
	}

	public void setCallTransferListener(OnCallTransferListener callTransferListener) {
		mCallTransferListener = callTransferListener;
	}
	
	public void setPresenceListener(OnPresenceListener presenceListener) {
		this.mPresenceListener = presenceListener;
	}

	public void setZrtpEventHandler(ZRTPEventHandler zrtpEventHandler) {
		this.mZrtpEventHandler = zrtpEventHandler;
	}

	public void setMwiEventListener(OnMwiEventListener mMwiEventListener) {
		this.mMwiEventListener = mMwiEventListener;
	}


	/**
	 * The status is sent as its ordinal, which the ON_BUDDY_STATE case turns back into a
	 * PresenceStatus.
	 */
	public void setPresence(long accountId, SipManager.PresenceStatus status, String statusText) {
		if (mService != null) {
			try {
				mService.setPresence(status.ordinal(), statusText, accountId);
			} catch (RemoteException e) {
				Log.e(THIS_FILE, e.getMessage());
			}
		}
	}

	/**
	 * Flips the stored hold state of the tracked call. For call 2, the first call finds no entry
	 * and requests hold; the second finds true and re-invites the call, which also clears
	 * isLocalHold.
	 */
	public void holdRetriveCall() throws RemoteException {
		if (mService != null) {
			int callId = getActiveCallId();
			if (callId == INVALID_CALL_ID) {
				return;
			}
			boolean isHold =!callHoldStatus.get(callId, false);
			callHoldStatus.put(callId, isHold);
			if (isHold) {
				mService.hold(callId);
			} else {
				mService.reinvite(callId, true);
				isLocalHold = false;
			}
		}
	}

	/**
	 * Recording, playback, speakerphone and mute are reset while the call is still active, because
	 * each of those calls needs getActiveCallId to find it. isLocalHangUp is set afterwards so
	 * that the DISCONNECTED handler marks the call log row.
	 */
	public void hangUp() throws RemoteException {
		if (mService == null) {
			return;
		}
		int callId = getActiveCallId();
		if (callId == INVALID_CALL_ID) {
			return;
		}
		stopRecording();
		stopPlayback();
		setSpeakerphoneOn(false);
		setMicrophoneMute(false);
        mService.hangup(callId, 0);
		isLocalHangUp = true;
	}
	
	/**
	 * Passes both the tracked active call id and the given callId. Video is allowed only when the
	 * caller asks for it and the config enables it.
	 */
	public void answerCall(int callId, boolean allowVideo) throws RemoteException {
		if (mService == null) {
			return;
		}
		int activeCallId = getActiveCallId();
		if (activeCallId == INVALID_CALL_ID) {
			return;
		}
		mService.answer(activeCallId, callId, allowVideo && getConfig().isVideoCallEnabled());
	}
	
	/**
	 * Unlike hangUp, this does not reset recording, playback or audio routing, and it passes a
	 * different status code to the service.
	 */
	public void rejectCall() throws RemoteException {
		int callId = getActiveCallId();
		if (callId == INVALID_CALL_ID) {
			return;
		}
		mService.hangup(callId, 486);
	}
	
	public void setMicrophoneMute(boolean on) throws RemoteException {
		if (mService != null) {
			mService.setMicrophoneMute(on);
		}
	}
	
	public void setBluetoothOn(boolean on) throws RemoteException {
		if (mService != null) {
			mService.setBluetoothOn(on);
		}
	}

	/**
	 * The match uses the tracked active id or the before-confirmed id, and both come from the same
	 * callId field. The result is false when video is disabled, no call matches or the remote call
	 * fails.
	 */
	public boolean isVideoCall() {
		boolean isVideo = false;
		try {
			if (!getConfig().isVideoCallEnabled())
				return false;
			int callId = getActiveCallId();
			if (callId == INVALID_CALL_ID) {
				return false;
			}
			SipCallSession[] calls = mService.getCalls();
			if (calls == null || calls.length == 0) {
				return false;
			}
			for (SipCallSession call : calls) {
				if (call.getCallId() == callId || call.getCallId() == getBeforeConfirmedCallId()) {
					isVideo = call.mediaHasVideo();
					break;
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return isVideo;
	}
	
	public boolean isBluetoothConnected() throws RemoteException {		
		if (mService != null) 
			return mService.getCurrentMediaState().isBluetoothScoOn;
		return false;
	}
	
	/**
	 * The way's value (1, 2 or 3) is passed through to the service unchanged.
	 */
	public void playFile(String filePath, PlayFileWay way) throws RemoteException{
		if (mService != null) {
			int callId = getActiveCallId();
			if (callId == INVALID_CALL_ID) {
				return;
			}
			mService.playWaveFile(filePath, callId, way.getValue());
		}
	}
	
	public void stopPlayback() throws RemoteException{
		if (mService != null) {
			int callId = getActiveCallId();
			if (callId == INVALID_CALL_ID) {
				return;
			}
			mService.stopWaveFile(callId);
		}
	}
	
	/**
	 * isRecording is set only after the service call returns, so a RemoteException leaves it false
	 * and allows another try.
	 */
	public void startRecording(String path) throws RemoteException{
		if (mService != null && !isRecording) {
			int callId = getActiveCallId();
			if (callId == INVALID_CALL_ID) {
				return;
			}
			mService.startRecording(callId, path);
			isRecording = true;  
		} 
	}
	
	public void stopRecording() throws RemoteException{
		if (mService != null && isRecording) {
			int callId = getActiveCallId();
			if (callId == INVALID_CALL_ID) {
				return;
			}
			mService.stopRecording(callId);
			isRecording = false;
		}
	}
	
	/**
	 * Reads the level of conference index 0, the same index that setSpeakerLevel adjusts; the
	 * microphone methods use that index too.
	 */
	public float getSpeakerLevel() throws RemoteException {
		return mService.confGetTxLevel(0);
	}
	
	public float getMicrophoneLevel() throws RemoteException {
		return mService.confGetRxLevel(0);
	}
	
	/**
	 * The level is stored under a Bluetooth-specific key while Bluetooth SCO is on, so each audio
	 * route keeps its own saved level.
	 */
	public void setSpeakerLevel(float level) throws RemoteException {
		mService.confAdjustTxLevel(0, level);
		String propKey = isBluetoothConnected()? "snd_bt_speaker_level" : "snd_speaker_level";
		PreferencesWrapper pw = mCfg.getConfigService();
		pw.setPreferenceFloatValue(propKey, level);		
	}
	
	public void setMicrophoneLevel(float level) throws RemoteException {
		mService.confAdjustRxLevel(0, level);
		String propKey = isBluetoothConnected()? "snd_bt_mic_level" : "snd_mic_level";
		PreferencesWrapper pw = mCfg.getConfigService();
		pw.setPreferenceFloatValue(propKey, level);
	}
	
	public void setSpeakerphoneOn(boolean on) throws RemoteException {
		if (mService != null) {
			mService.setSpeakerphoneOn(on);
		}
	}
	
	/**
	 * Returns the tracked callId only if the service still lists that call and it has not ended;
	 * otherwise INVALID_CALL_ID. For example, with callId 4 and call 4 listed as after-ended, the
	 * result is -1.
	 */
	public int getActiveCallId() {
		if (mService == null) {
			return INVALID_CALL_ID;
		}
		try {
			SipCallSession[] calls = mService.getCalls();
			for (SipCallSession call : calls) {
				if (!call.isAfterEnded()) {
					if (call.getCallId() == callId) {
						return callId;
					}
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return INVALID_CALL_ID;
	}

	/**
	 * The next three methods use the same search with a different state test: ongoing, after-ended
	 * or before-confirmed. Each returns only the tracked callId, never the id of another call.
	 */
	public int getActiveCallIdInProgress() {
		if (mService == null) {
			return INVALID_CALL_ID;
		}
		try {
			SipCallSession[] calls = mService.getCalls();
			for (SipCallSession call : calls) {
				if (call.isOngoing()) {
					if (call.getCallId() == callId) {
						return callId;
					}
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return INVALID_CALL_ID;
	}
	

	public int getAfterEndedCallId() {
		if (mService == null) {
			return INVALID_CALL_ID;
		}
		try {
			SipCallSession[] calls = mService.getCalls();
			for (SipCallSession call : calls) {
				if (call.isAfterEnded()) {
					if (call.getCallId() == callId) {
						return callId;
					}
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return INVALID_CALL_ID;
	}
	

	public int getBeforeConfirmedCallId() {
		if (mService == null) {
			return INVALID_CALL_ID;
		}
		try {
			SipCallSession[] calls = mService.getCalls();
			for (SipCallSession call : calls) {
				if (call.isBeforeConfirmed()) {
					if (call.getCallId() == callId) {
						return callId;
					}
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return INVALID_CALL_ID;
	}
	
	/**
	 * Creates new SurfaceViews on each call and makes each one the only child of its parent. The
	 * remote renderer is registered for the active call, and the local capturer is registered with
	 * INVALID_CALL_ID and the capture flag. A null parent detaches that window instead.
	 */
	public void setVideoWindows(ViewGroup capturerParent, ViewGroup rendererParent) {
		if (!getConfig().isVideoCallEnabled()) {
			return;
		}

		this.capturerParent = capturerParent;
		this.rendererParent = rendererParent;

		if (this.rendererParent != null) {
			renderer = ViERenderer.CreateRenderer(mContext, true);
			renderer.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			this.rendererParent.removeAllViews();
			this.rendererParent.addView(renderer);

			ABTOSipService.setVideoWindow(getActiveCallId(), renderer, false);
		} else {

			ABTOSipService.setVideoWindow(getActiveCallId(), null, false);
		}


		if (this.capturerParent != null) {
			capturer = ViERenderer.CreateLocalRenderer(mContext);

			this.capturerParent.removeAllViews();
			this.capturerParent.addView(capturer);
			ABTOSipService.setVideoWindow(INVALID_CALL_ID, capturer, true);
		} else {
			ABTOSipService.setVideoWindow(INVALID_CALL_ID, null, true);
		}
	}

	/**
	 * Registers the existing surfaces again without creating new ones. capturerParent must already
	 * be set, which mHandler checks before calling this.
	 */
	public synchronized void refreshVideoView() {
		if (!getConfig().isVideoCallEnabled()) {
			return;
		}
		ABTOSipService.setVideoWindow(getActiveCallId(), renderer, false);
		ABTOSipService.setVideoWindow(INVALID_CALL_ID, capturer, true);
		capturerParent.removeAllViews();
		capturerParent.addView(capturer);
	}

	public boolean isActive() {
		return isCreated();
	}

	private Handler demoTask = new Handler();

	private Runnable demoRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				hangUp();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Stops and then restarts the service's SIP stack, in that order.
	 */
	public void restartSip() {
		try {
			mService.sipStop();
			mService.sipStart();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Calls the pjsua binding directly instead of going through the service; both rotation methods
	 * return when no tracked call is active.
	 */
	public void rotatePreview(Rotation rotation) {
		int callId = getActiveCallId();
		if (callId == INVALID_CALL_ID) {
			return;
		}
		pjsua.vid_set_preview_rotation(callId, rotation.getValue());
	}

	public void rotateCapturer(Rotation rotation) {
		int callId = getActiveCallId();
		if (callId == INVALID_CALL_ID) {
			return;
		}
		pjsua.vid_set_capturer_rotation(callId, rotation.getValue());
	}

	public enum Rotation {
		/**
		 * ROTATION_270 is sent as -90, the same quarter turn in the other direction.
		 */
		ROTATION_0(0), ROTATION_90(90), ROTATION_180(180), ROTATION_270(-90);

		private int val;

		Rotation(int val) {
			this.val = val;
		}

		public int getValue() {
			return val;
		}
	}

	/**
	 * The service's error number is turned into text through pjsua and only logged; it is neither
	 * returned nor thrown.
	 */
	public void switchCameraToFront(int rotation, boolean useFrontCamera) throws RemoteException {
		int errorNumber = mService.switchCameraToFront(rotation, useFrontCamera);

		String status = SipService.pjStrToString(pjsua.get_error_message(errorNumber));

		Log.d("AbtoPhone", status);
	}

	public enum PlayFileWay {
		LOCAL(1), REMOTE(2), BOTH(3);

		private int value;

		PlayFileWay(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * Errors from the service are logged, not thrown; removeBuddy works the same way.
	 */
	public void addBuddy(String sipUri) {
		if (mService != null) {
			try {
				mService.addBuddy(sipUri);
			} catch (RemoteException e) {
				Log.e(THIS_FILE, e.getMessage());
			}
		}
	}

	public void removeBuddy(String sipUri) {
		if (mService != null) {
			try {
				mService.removeBuddy(sipUri);
			} catch (RemoteException e) {
				Log.e(THIS_FILE, e.getMessage());
			}
		}
	}

	/**
	 * Shares registrationSent with register, so a pending register blocks unregister and the
	 * reverse, until a registration outcome arrives.
	 */
	public void unregister() throws RemoteException {
		if (mService != null && !registrationSent ) {
			mService.removeAllAccounts();
			registrationSent = true;
		}
	}

	/**
	 * Removes a single account without checking or setting registrationSent.
	 */
	public void unregister(long accountId) throws RemoteException {
		if (mService != null) {
			mService.removeAccount(accountId);
		}
	}

}
