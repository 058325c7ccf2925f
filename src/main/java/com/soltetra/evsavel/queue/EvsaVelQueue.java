/*
 * Singleton that turns the SDK's area, queue and agent object events into calls on caller-supplied
 * listener objects, and turns caller requests into SDK control calls. Call initQueueOpt first
 * through getInstance, since other methods read the role, mode and local user id it stores. Each
 * request method (getAreas, enterArea, enterQueue, cancelQueuing, leaveArea) stores a one-shot
 * callback and sends a control call. OnEvsaVelObjectEvent later answers that callback from the
 * matching event and then clears it. Ongoing changes are broadcast to every listener added through
 * registerQueueChangeEvent. OnEvsaVelLinkCloseMessage fails any callbacks still pending.
 */
package com.soltetra.evsavel.queue;

import helper.JsonBuilder;

import com.soltetra.evsavel.EvsaVelCoreSDK;
import com.soltetra.evsavel.main.EvsaVelJournal;
import com.soltetra.evsavel.main.EvsaVelResult;
import com.soltetra.evsavel.util.EvsaVelConverterUtils;
import com.soltetra.evsavel.util.json.JSONArray;
import com.soltetra.evsavel.util.json.JSONException;
import com.soltetra.evsavel.util.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

// 排队相关的事件回调
public class EvsaVelQueue {
	/**
	 * Volatile so that the double-checked locking in getInstance never hands another thread a
	 * partly built instance.
	 */
	private static volatile EvsaVelQueue main;

	/**
	 * One-shot callbacks: a request method stores one, the matching event or a link close answers
	 * it, and the field is then set to null so that later events of the same type are ignored.
	 */
	private EvsaVelEnterAreaEvent enterAreaDone;
	private EvsaVelLeaveAreaEvent leaveAreaDone;
	private EvsaVelQueueOpt queueOpt;
	/**
	 * Unlike the other callbacks, this one is kept after the enqueue-done event so that progress
	 * events can still reach it; only a cancel-done event clears it.
	 */
	private EvsaVelEnterQueueEvent enterQueueEvent;
	private EvsaVelSyncAreasEvent areasDone;
	private EvsaVelCancelQueuingEvent cancelQueuing;
	/**
	 * Local user id stored by initQueueOpt; it is the target of agent control calls and the filter
	 * for agent-state events.
	 */
	private int UserId;
	/**
	 * Queue id of the last enterQueue call; it is 0 until then, and cancelQueuing, the progress
	 * filter and the service payloads all read it.
	 */
	int queueId_in;
	/**
	 * Area id of the last enterArea call; leaveArea, getAgentCount and getIdleAgentCount all use
	 * it.
	 */
	int areaId_in;
	/**
	 * Created fresh by each getAreas call and filled one area at a time by event 1; the sync-done
	 * event then hands it over.
	 */
	private JSONArray areasjson;
	/**
	 * Created fresh by each enterArea call and filled from the SDK queue list when the
	 * enter-area-done event arrives.
	 */
	private JSONArray queuejson;
	/**
	 * A copy-on-write set lets a listener register or unregister while a broadcast loop is
	 * running, and it ignores duplicate registrations.
	 */
	private CopyOnWriteArraySet<EvsaVelQueueChangeEvent> mQueueChangeEvent = new CopyOnWriteArraySet<EvsaVelQueueChangeEvent>();

	/**
	 * Single entry point for SDK object events: dwEventType picks the case, and dwObjectId is the
	 * area, queue or user the event concerns.
	 */
	public void OnEvsaVelObjectEvent(int dwObjectType, int dwObjectId, int dwEventType, int dwParam1, int dwParam2,
			int dwParam3, int dwParam4, String strParam) {
		JSONObject json;
		switch (dwEventType) {
		case 1: // 同步区域时收到一个区域
			String name = EvsaVelCoreSDK.ObjectGetStringValue(4, dwObjectId, 8);
			String desc = EvsaVelCoreSDK.ObjectGetStringValue(4, dwObjectId, 11);

			try {
				JSONObject areaJson = new JSONObject();
				areaJson.put("id", dwObjectId + "");
				areaJson.put("name", name);
				areaJson.put("desc", desc);
				// An area event that arrives before any getAreas call finds no array and is
				// dropped.
				if (areasjson != null) {
					areasjson.put(areaJson);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;
		case 401: // 区域坐席数变化
			// The SDK counts are only read when at least one listener is registered.
			if (mQueueChangeEvent != null && mQueueChangeEvent.size() > 0) {
				int agentCount = EvsaVelCoreSDK.ObjectGetIntValue(4, dwObjectId, 401);
				int agentIdleCount = EvsaVelCoreSDK.ObjectGetIntValue(4, dwObjectId, 406);
				json = JsonBuilder.buildJson("agentcount", agentCount, "idleagentcount", agentIdleCount);
				for (EvsaVelQueueChangeEvent evsaVelQueueChangeEvent : mQueueChangeEvent) {
					evsaVelQueueChangeEvent.onAreaChanged(json);
				}
			}
			break;
		case 2: // 区域同步完成
			// A completion with no pending getAreas request is ignored.
			if (areasDone == null) {
				return;
			}
			json = new JSONObject();
			try {
				json.put("areas", areasjson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			areasDone.onSyncAreasDone(new EvsaVelResult(0), json);
			EvsaVelJournal.info("onSyncAreasDone = " + json);
			areasDone = null;
			break;
		case 402: // 进入区域完成
			if (enterAreaDone == null) {
				return;
			}

			// Every queue id the SDK reports is added to the array; each one is turned into an
			// entry with id, name, description and length.
			int[] queueIds = EvsaVelCoreSDK.ObjectGetIdList(5);
			if (queueIds != null) {
				// 同步排队列表信息
				for (int i = 0; i < queueIds.length; i++) {
					Map<String, String> queueMap = new HashMap<String, String>();
					String queueId = queueIds[i] + "";
					String queueName = EvsaVelCoreSDK.ObjectGetStringValue(5, queueIds[i], 8);
					int queLength = EvsaVelCoreSDK.ObjectGetIntValue(5, queueIds[i], 504);
					String queueDesc = EvsaVelCoreSDK.ObjectGetStringValue(5, queueIds[i], 11);
					json = new JSONObject();
					json.put("id", queueId);
					json.put("name", queueName);
					json.put("desc", queueDesc);
					json.put("number", queLength);
					queuejson.put(json);
				}
			}

			String areaName = EvsaVelCoreSDK.ObjectGetStringValue(4, dwObjectId, 8);
			String areaDesc = EvsaVelCoreSDK.ObjectGetStringValue(4, dwObjectId, 11);
			int guestcount = EvsaVelCoreSDK.ObjectGetIntValue(4, dwObjectId, 402);
			int quenUserCount = EvsaVelCoreSDK.ObjectGetIntValue(4, dwObjectId, 403);
			int queueCount = EvsaVelCoreSDK.ObjectGetIntValue(4, dwObjectId, 404);
			int agentcount = EvsaVelCoreSDK.ObjectGetIntValue(4, dwObjectId, 401);
			int idleagentcount = EvsaVelCoreSDK.ObjectGetIntValue(4, dwObjectId, 406);
			json = new JSONObject();
			json.put("areaId", dwObjectId + "");
			json.put("areaName", areaName);
			json.put("areaDesc", areaDesc);
			json.put("guestCount", guestcount);
			json.put("queningUserCount", quenUserCount);
			json.put("queueCount", queueCount);
			json.put("queues", queuejson);
			json.put("agentcount", agentcount);
			json.put("idleagentcount", idleagentcount);
			// Result code 0 marks success; the JSON carries the area fields plus the queue list
			// built above.
			enterAreaDone.onEnterAreaDone(new EvsaVelResult(0), json);
			enterAreaDone = null;
			EvsaVelJournal.info("onEnterAreaDone = " + json);
			break;
		case 405: // 离开区域完成
			if (leaveAreaDone == null) {
				return;
			}
			EvsaVelResult ret = new EvsaVelResult(0);
			leaveAreaDone.onLeaveAreaDone(ret, null);
			EvsaVelJournal.info("onLeaveAreaDone = " + ret.errMsg);
			leaveAreaDone = null;
			break;
		case 502: // 进入队列完成
			if (enterQueueEvent == null) {
				return;
			}
			int usersinqueue = EvsaVelCoreSDK.ObjectGetIntValue(5, dwObjectId, 504);
			int myqueuepos = EvsaVelCoreSDK.ObjectGetIntValue(5, dwObjectId, 502);
			int waittime = EvsaVelCoreSDK.ObjectGetIntValue(5, dwObjectId, 508);
			// currentPos is the raw SDK value here, whereas getQueuePos adds 1 to the same
			// attribute.
			json = JsonBuilder.buildJson("userNumInQueue", usersinqueue, "currentPos", myqueuepos);
			json.put("waitingTime", waittime);
			enterQueueEvent.onEnqueueDone(new EvsaVelResult(0, "同步成功"), json);
			EvsaVelJournal.info("onEnqueueDone = " + json);
			break;
		case 501: // 排队进度变化
			// Only progress for the queue this client entered is forwarded, and only while an
			// enqueue callback is still held.
			if (enterQueueEvent != null && dwObjectId == queueId_in) {
				int queueLength = EvsaVelCoreSDK.ObjectGetIntValue(5, dwObjectId, 504);
				int queuePos = EvsaVelCoreSDK.ObjectGetIntValue(5, dwObjectId, 502);
				int enqueueTime = EvsaVelCoreSDK.ObjectGetIntValue(5, dwObjectId, 503);
				json = JsonBuilder.buildJson("userNumInQueue", queueLength, "currentPos", queuePos);
				json.put("enqueueTime", enqueueTime);
				enterQueueEvent.onProcessChanged(json);
			}
			break;
		case 505: // 取消排队完成
			if (cancelQueuing == null) {
				return;
			}
			EvsaVelResult cancelResult = new EvsaVelResult(0);
			cancelQueuing.onCancelQueuingDone(cancelResult, null);
			cancelQueuing = null;
			// Cancelling also drops the enqueue callback, so progress events for the old queue
			// stop being delivered.
			enterQueueEvent = null;
			EvsaVelJournal.info("onCancelQueuingDone = " + cancelResult.errMsg);
			break;
		case 601: // 坐席状态变化
			// Only state changes of the local user reach listeners, and the new state is taken
			// from dwParam1.
			if (mQueueChangeEvent != null && dwObjectId == UserId && mQueueChangeEvent.size() > 0) {
				json = new JSONObject();
				json.put("state", dwParam1);
				for (EvsaVelQueueChangeEvent evsaVelQueueChangeEvent : mQueueChangeEvent) {
					evsaVelQueueChangeEvent.onAgentStatusChanged(json);
					// Agent service info is read again for each listener instead of once per
					// event.
					evsaVelQueueChangeEvent.onAgentServiceInfoNotify(getAgentStatus());
				}
			}
			break;
		case 602: // 坐席端：服务开始
			// initQueueOpt must have run before this event arrives, since the role check reads
			// queueOpt; on non-agent instances the event is ignored.
			if (queueOpt.role != EvsaVelQueueOpt.EvsaVelQueueRole.BRAC_QUEUE_OPT_ROLE_AGENT.role) {
				return;
			}
			if (mQueueChangeEvent == null || mQueueChangeEvent.size() <= 0) {
				return;
			}
			json = new JSONObject();
			json.put("queueId", queueId_in + "");
			// Customer and agent ids are added only when dwParam1 is the local user; otherwise
			// listeners receive just the queue id.
			if (dwParam1 == UserId) {
				json.put("customerId", dwParam2);
				json.put("agentId", UserId);
			}
			for (EvsaVelQueueChangeEvent evsaVelQueueChangeEvent : mQueueChangeEvent) {
				evsaVelQueueChangeEvent.onServiceNotify(json);
			}
			EvsaVelJournal.info("onServiceNotify = " + json);
			break;
		case 604: // 客户端：坐席开始服务
			// Client side of the same notification: the local user is the customer, and dwParam1
			// carries the serving agent's id.
			if (queueOpt.role != EvsaVelQueueOpt.EvsaVelQueueRole.BRAC_QUEUE_OPT_ROLE_CLIENT.role) {
				return;
			}
			if (mQueueChangeEvent == null || mQueueChangeEvent.size() <= 0) {
				return;
			}
			json = new JSONObject();
			json.put("queueId", queueId_in + "");
			json.put("customerId", UserId);
			json.put("agentId", dwParam1);
			for (EvsaVelQueueChangeEvent evsaVelQueueChangeEvent : mQueueChangeEvent) {
				evsaVelQueueChangeEvent.onServiceNotify(json);
			}
			EvsaVelJournal.info("onServiceNotify = " + json);
			break;
		default:
			break;
		}

	}

	/**
	 * Lock-free fast path once created; the second null check inside the lock stops two threads
	 * from each building an instance.
	 */
	public static EvsaVelQueue getInstance() {
		if (main == null) {
			synchronized (EvsaVelQueue.class) {
				if (main == null) {
					main = new EvsaVelQueue();
				}
			}
		}
		return main;
	}

	/**
	 * 与服务器断开连接
	 * 
	 * @param error
	 *            错误码
	 */
	public void OnEvsaVelLinkCloseMessage(int error) {
		// On disconnect each pending one-shot callback receives the error code with null data and
		// is then cleared. The enqueue callback is not notified here.
		if (areasDone != null) {
			areasDone.onSyncAreasDone(new EvsaVelResult(error), null);
			areasDone = null;
		}
		if (enterAreaDone != null) {
			enterAreaDone.onEnterAreaDone(new EvsaVelResult(error), null);
			enterAreaDone = null;
		}

		if (cancelQueuing != null) {
			cancelQueuing.onCancelQueuingDone(new EvsaVelResult(error), null);
			cancelQueuing = null;
		}
		if (leaveAreaDone != null) {
			leaveAreaDone.onLeaveAreaDone(new EvsaVelResult(error), null);
			leaveAreaDone = null;
		}
	}

	/**
	 * 获取坐席服务信息
	 * 
	 * @return 服务开始时间、服务人数、服务总时长
	 */
	public JSONObject getAgentStatus() {
		// Reads three service values of the local user from the SDK and returns them as a new
		// object on each call.
		JSONObject jsonObject = new JSONObject();
		int serviceBeginTime = EvsaVelCoreSDK.ObjectGetIntValue(6, UserId, 603);
		int serviceUserCount = EvsaVelCoreSDK.ObjectGetIntValue(6, UserId, 605);
		int serviceTotalTime = EvsaVelCoreSDK.ObjectGetIntValue(6, UserId, 604);
		jsonObject.put("serviceBeginTime", serviceBeginTime);
		jsonObject.put("serviceUserCount", serviceUserCount);
		jsonObject.put("serviceTotalTime", serviceTotalTime);
		return jsonObject;
	}

	/**
	 * 坐席员进行业务控制
	 * 
	 * @param code
	 *            控制指令
	 * @param serviceCtrlEvent
	 *            结果回调
	 */
	public void agentServiceCtrl(EvsaVelQueueOpt.EvsaVelAgentServiceCtrlCode code, EvsaVelServiceCtrlEvent serviceCtrlEvent) {
		int ret = -1;
		switch (code) {
		case BRAC_AGENT_SERVICE_WAITTING:
			// A switch to waiting depends on the mode: auto mode sends control 601 with parameter
			// 1, and manual mode sends control 602.
			if (queueOpt.isAutoMode) {
				ret = EvsaVelCoreSDK.ObjectControl(6, UserId, 601, 1, 0, 0, 0, "");
			} else
				ret = EvsaVelCoreSDK.ObjectControl(6, UserId, 602, 0, 0, 0, 0, "");
			break;
		case BRAC_AGENT_SERVICE_FINISHSERVICE:
			ret = EvsaVelCoreSDK.ObjectControl(6, UserId, 604, 0, 0, 0, 0, "");
			break;
		case BRAC_AGENT_SERVICE_PAUSED:
			ret = EvsaVelCoreSDK.ObjectControl(6, UserId, 601, 3, 0, 0, 0, "");
			break;
		case BRAC_AGENT_SERVICE_FINISHSERVICE_TIMEOUT:
			ret = EvsaVelCoreSDK.ObjectControl(6, UserId, 604, 100105, 0, 0, 0, "");
			break;
		case BRAC_AGENT_SERVICE_SIGN_OUT:
			ret = EvsaVelCoreSDK.ObjectControl(6, UserId, 601, 0, 0, 0, 0, "");
			break;
		}
		// The result is reported at once from the control call's return value: a nonzero code is
		// passed on as the error, otherwise 0. No later event completes this request.
		if ((ret != 0) && (serviceCtrlEvent != null)) {
			serviceCtrlEvent.onServiceCtrlDone(new EvsaVelResult(ret), null);
		} else if (serviceCtrlEvent != null)
			serviceCtrlEvent.onServiceCtrlDone(new EvsaVelResult(0), null);

	}

	/**
	 * 注册排队状态改变通知
	 * 
	 * @param event
	 */
	public void registerQueueChangeEvent(EvsaVelQueueChangeEvent event) {
		// A null listener is logged and ignored, and the set ignores adding the same listener
		// twice.
		if (event == null) {
			EvsaVelJournal.error("queueChangeEvent = " + event);
			return;
		}
		if (mQueueChangeEvent != null) {
			mQueueChangeEvent.add(event);
		}

	}

	public void unregisterQueueChangeEvent(EvsaVelQueueChangeEvent event) {
		if (event == null) {
			EvsaVelJournal.error("queueChangeEvent = " + event);
			return;
		}
		if (mQueueChangeEvent != null) {
			mQueueChangeEvent.remove(event);
		}
	}

	/**
	 * 
	 * 离开区域
	 * 
	 * @param leaveAreaEvent
	 */
	public void leaveArea(EvsaVelLeaveAreaEvent leaveAreaEvent) {
		// Stored before the request so that the leave-done event can find it; a nonzero return
		// value reports failure at once through the same callback.
		leaveAreaDone = leaveAreaEvent;
		// Leaves the area recorded by the last enterArea call.
		int ret = EvsaVelCoreSDK.ObjectControl(4, areaId_in, 402, 0, 0, 0, 0, "");
		if (ret != 0 && leaveAreaEvent != null) {
			leaveAreaEvent.onLeaveAreaDone(new EvsaVelResult(ret), null);
		}

	}

	/**
	 * 获取在队列中的位置
	 * 
	 * @param queueId
	 *            String 队列ID号
	 * @return <span style="color:red">int</span> 返回在该队列中的位置
	 */
	public int getQueuePos(String queueId) {
		if (queueId == null) {
			EvsaVelJournal.error("queueId = " + queueId);
			return 0;
		}
		// Adds 1 to the SDK position, so a stored value of 0 is returned as 1; a null id returns 0
		// instead.
		return EvsaVelCoreSDK.ObjectGetIntValue(5, EvsaVelConverterUtils.toInt(queueId), 502) + 1;
	}

	/**
	 * 取消排队
	 */
	public void cancelQueuing(String strAttributeInfo, EvsaVelCancelQueuingEvent queuing) {
		cancelQueuing = queuing;
		// Cancels the queue recorded by the last enterQueue call and passes the attribute string
		// through unchanged.
		int ret = EvsaVelCoreSDK.ObjectControl(5, queueId_in, 502, 0, 0, 0, 0, strAttributeInfo);
		if (ret != 0 && queuing != null) {
			queuing.onCancelQueuingDone(new EvsaVelResult(ret), null);
		}

	}

	/**
	 * 
	 * Description 创建AnyChatQueue实例时的初始参数<br>
	 * 
	 * @param queueOpt
	 *            参数列表
	 * @param dwUserId
	 *            本地dwUserId
	 */
	public EvsaVelQueue initQueueOpt(EvsaVelQueueOpt queueOpt, int dwUserId) {
		// A null option set is logged and nothing is stored, so role and mode stay as they were.
		if (queueOpt == null) {
			EvsaVelJournal.error("queueOpt = " + queueOpt + " | dwUserId = " + dwUserId);
			return main;
		}
		this.queueOpt = queueOpt;
		this.UserId = dwUserId;
		// 坐席通知方式：坐席自动模式 18，坐席非自动模式 2，客户 0
		EvsaVelCoreSDK.SetSDKOptionInt(
				200,
				queueOpt.role == EvsaVelQueueOpt.EvsaVelQueueRole.BRAC_QUEUE_OPT_ROLE_AGENT.role ?
						(queueOpt.isAutoMode ? 18 : 2) : 0);
		/**
		 * priority 队列优先级，-1 表示未指定；客户未指定时使用 10
		 */
		if (queueOpt.role == EvsaVelQueueOpt.EvsaVelQueueRole.BRAC_QUEUE_OPT_ROLE_AGENT.role) {
			if (queueOpt.priority != -1) {
				EvsaVelCoreSDK.ObjectSetIntValue(8, UserId, 9, queueOpt.priority);
			}
		} else {
			EvsaVelCoreSDK.ObjectSetIntValue(8, UserId, 9,
					queueOpt.priority == -1 ? 10 : queueOpt.priority);

		}
		/**
		 * attribute_json 坐席的属性（json）；未设置时自动模式下写入队列类型，否则写入 -1
		 */
		if (queueOpt.attribute_json != null) {
			// The JSON attribute string takes precedence; without one, auto mode writes queueType
			// (for example 3 gives 3) and other modes write -1.
			EvsaVelCoreSDK.ObjectSetStringValue(8, UserId, 10, queueOpt.attribute_json);
		} else {
			EvsaVelCoreSDK.ObjectSetIntValue(8, UserId, 10,
					queueOpt.isAutoMode ? queueOpt.queueType : -1);
		}

		// Returns the singleton so the call can be chained after getInstance.
		return main;
	}

	/**
	 * 获取队列长度
	 * 
	 * @return <span style="color:red">int</span> 获取指定queueId的队列长度
	 */
	public int getQueueLength(String queueId) {
		if (queueId == null) {
			EvsaVelJournal.error("queueId = " + queueId);
			return 0;
		}
		return EvsaVelCoreSDK.ObjectGetIntValue(5, EvsaVelConverterUtils.toInt(queueId), 504);
	}

	/**
	 * 同步区域信息
	 * 
	 * @param areasEvent
	 *            EvsaVelSyncAreasEvent
	 */
	public void getAreas(EvsaVelSyncAreasEvent areasEvent) {
		// A null callback is rejected before any state changes, so a sync already pending keeps
		// its callback.
		if (areasEvent == null) {
			EvsaVelJournal.error("SyncAreasDone = " + areasEvent);
			return;
		}
		areasDone = areasEvent;
		// Resetting the array keeps areas from an earlier sync out of this sync's result.
		areasjson = new JSONArray();
		int ret = EvsaVelCoreSDK.ObjectControl(4, -1, 3, UserId, 0, 0, 0, "");
		if (ret != 0) {
			// On immediate failure the callback is told right away, while areasDone remains set
			// until an event or a link close clears it.
			areasEvent.onSyncAreasDone(new EvsaVelResult(ret), null);
		}
	}

	/**
	 * 进入业务区域
	 * 
	 * @param areaId
	 *            区域id
	 * @param enterAreaEvent
	 *            EvsaVelEnterAreaEvent
	 */
	public void enterArea(String areaId, EvsaVelEnterAreaEvent enterAreaEvent) {
		// Unlike the other methods, a null areaId is only logged; execution goes on to convert it
		// and send the request.
		if (areaId == null) {
			EvsaVelJournal.error("areaId = " + areaId);
		}
		enterAreaDone = enterAreaEvent;
		// The queue list is reset before the request so the enter-area-done event starts from an
		// empty array.
		queuejson = new JSONArray();

		areaId_in = EvsaVelConverterUtils.toInt(areaId);
		int ret = EvsaVelCoreSDK
				.ObjectControl(4, areaId_in,
						401, 0,
						0, 0, 0, "");
		if (ret != 0 && enterAreaEvent != null) {
			enterAreaEvent.onEnterAreaDone(new EvsaVelResult(ret), null);
		}
	}

	/**
	 * 进入排队id
	 * 
	 * @param queueId
	 *            队列id
	 * @param strInfo
	 *            String
	 */
	public void enterQueue(String queueId, String strInfo, EvsaVelEnterQueueEvent enterQueue) {
		if (queueId == null) {
			EvsaVelJournal.error("queueId = " + queueId);
			return;
		}
		// Recorded before the request so that progress filtering and cancelQueuing target this
		// queue even while the enqueue is still pending.
		this.queueId_in = EvsaVelConverterUtils.toInt(queueId);
		enterQueueEvent = enterQueue;
		int ret = EvsaVelCoreSDK.ObjectControl(5, queueId_in, 501, 0, 0, 0, 0, strInfo);
		if (ret != 0 && enterQueue != null) {
			enterQueue.onEnqueueDone(new EvsaVelResult(ret), null);
		}
	}

	/**
	 * 获取排队等待时间
	 * 
	 * @param queueId
	 *            String 队列ID号
	 * @return <span style="color:red">int</span> 返回该队列的等待时间
	 */
	public int getQueueTime(String queueId) {
		if (queueId == null) {
			EvsaVelJournal.error("queueId = " + queueId);
			return 0;
		}
		return EvsaVelCoreSDK.ObjectGetIntValue(5, EvsaVelConverterUtils.toInt(queueId), 508);
	}

	/**
	 * 获取当前整个业务区域的坐席数
	 * 
	 * @return <span style="color:red">int</span> 获得该区域下的坐席数
	 */
	public int getAgentCount() {
		// Reads the area recorded by enterArea; before any enterArea call it queries area id 0.
		return EvsaVelCoreSDK.ObjectGetIntValue(4, areaId_in, 401);
	}

	/**
	 * Description 获取当前空闲坐席数
	 * 
	 * @return<br>
	 *                 int 获得该区域下的空闲坐席数
	 */
	public int getIdleAgentCount() {
		return EvsaVelCoreSDK.ObjectGetIntValue(4, areaId_in, 406);
	}

	/**
	 * 获得指定区域的坐席数信息
	 * 
	 * @param areaId
	 *            区域ID号
	 * @return <span style="color:red">String</span> 对应的信息
	 */
	public String getAgentCountArea(int areaId) {
		// Returns the SDK string value for the given area as is, without parsing it.
		return EvsaVelCoreSDK.ObjectGetStringValue(4, areaId, 407);
	}

	/**
	 * 返回指定区域的排队人数
	 * 
	 * @param areaId
	 *            String 区域的id号
	 * @return <span style="color:red">int</span> 返回该区域的排队人数
	 */
	public int getAreaQueueUserCount(String areaId) {
		if (areaId == null) {
			EvsaVelJournal.error("areaId = " + areaId);
			return 0;
		}
		// The string id is converted before the query; a null id returns 0 without querying the
		// SDK.
		return EvsaVelCoreSDK.ObjectGetIntValue(4, EvsaVelConverterUtils.toInt(areaId), 403);
	}

}
