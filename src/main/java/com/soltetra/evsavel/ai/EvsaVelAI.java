/*
 * Keeps one process-wide registry of AI robots keyed by robot id; the create methods fill it and
 * the destroy methods empty it. Native callbacks reach onAIEvent as JSON text, which is parsed and
 * matched to a robot by its robotid. The event then marks the robot alive, forwards an ability
 * result to it, or tears it down and removes it. In this class the alive flag is set only by a
 * successful init result, so getAllRobot leaves out robots still waiting for one.
 */
package com.soltetra.evsavel.ai;

import com.soltetra.evsavel.EvsaVelCoreSDK;
import com.soltetra.evsavel.ai.newai.EvsaVelAINewRobot;
import com.soltetra.evsavel.util.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EvsaVelAI
{
	private Map<String, EvsaVelAIRobot> robotMap = new HashMap<String, EvsaVelAIRobot>();
	
	private static volatile EvsaVelAI evsaVelAI;
	private boolean tagFlag;
	/**
	 * Double-checked locking: because the field is volatile, a second thread sees a fully built
	 * instance without taking the lock on every call.
	 */
	public static EvsaVelAI getInstance()
	{
		if(evsaVelAI==null)
		{
			synchronized (EvsaVelAI.class) {
				if(evsaVelAI==null)
				{
					evsaVelAI = new EvsaVelAI();
				}
			}
		}
		return evsaVelAI;
	}
	
	/**
	 * Each create method registers the robot under the id it reports, so an earlier robot with the
	 * same id is replaced in the map without being destroyed or released.
	 */
	public EvsaVelAINewRobot createNewRobot(EvsaVelAIEvent aiEvent)
	{
		EvsaVelAINewRobot robot = EvsaVelAINewRobot.createNewRobot(aiEvent);
		robotMap.put(robot.getRobotId(), robot);
		return robot;
	}
	
	public EvsaVelAIRobot createRobot(EvsaVelAIEvent aiEvent)
	{
		EvsaVelAIRobot robot = EvsaVelAIRobot.createRobot(aiEvent);
		robotMap.put(robot.getRobotId(), robot);
		return robot;
	}
	public EvsaVelAIRobot createRobot(String robotId,EvsaVelAIEvent aiEvent)
	{
		EvsaVelAIRobot robot = EvsaVelAIRobot.createRobot(robotId,aiEvent);
		robotMap.put(robot.getRobotId(), robot);
		return robot;
	}
	
	public void destroyAllRobot()
	{
		if(robotMap==null || robotMap.isEmpty()) return;
		// Removing through the iterator keeps the loop from failing on concurrent modification;
		// robots that are not alive skip destroyRobot but are still released.
		Iterator<Map.Entry<String, EvsaVelAIRobot>> iterator = robotMap.entrySet().iterator();
		while(iterator.hasNext()){
			EvsaVelAIRobot r = iterator.next().getValue();
			if(r.isAlive())
				r.destroyRobot();
			iterator.remove();
			r.release();
		}
	}
	public void destroyRobot(String robotId)
	{
		// Unlike destroyAllRobot, this calls destroyRobot whether or not the robot is alive; for
		// an unknown id only the remove runs, and it has no effect.
		if(robotMap==null || robotMap.isEmpty() || robotId==null) return;
		EvsaVelAIRobot robot = robotMap.get(robotId);
		if(robot!=null)
		{
			robot.destroyRobot();
			robot.release();
		}
		robotMap.remove(robotId);
	}
	
	/**
	 * 获取所有在线的机器人
	 */
	public List<EvsaVelAIRobot> getAllRobot()
	{
		List<EvsaVelAIRobot> robotList = new ArrayList<EvsaVelAIRobot>();
		for(Map.Entry<String, EvsaVelAIRobot> robot:robotMap.entrySet()){
			if(robot.getValue().isAlive())
			{
				robotList.add(robot.getValue());
			}
		}
		return robotList;
	}
	public boolean isTagFlag() {
		return tagFlag;
	}

	public void setTagFlag(boolean tagFlag) {
		this.tagFlag = tagFlag;
	}
	/**
	 * 处理底层回调的AI事件（JSON字符串），分发到对应的机器人
	 */
	public void onAIEvent(String param)
	{
		
		JSONObject dataJson = null;
		try {
			dataJson = new JSONObject(param);
		} catch (Exception e) {
			EvsaVelCoreSDK.SetSDKOptionString(135,"EvsaVelAI Response Data not JsonObject type");
		}
		
		// A string that fails to parse arrives here with dataJson still null, so it logs twice
		// before returning.
		if(dataJson==null) {
			EvsaVelCoreSDK.SetSDKOptionString(135,"EvsaVelAI Response JsonObject Data is null");
			return;
		}

		int aievent = dataJson.optInt("aievent",-1);
		if(aievent == -1){
			EvsaVelCoreSDK.SetSDKOptionString(135,"EvsaVelAI not find aiEvent");
			return;
		}
		
		String _robotId = dataJson.optString("robotid");
		if(robotMap.containsKey(_robotId))
		{
			EvsaVelAIRobot _robot = robotMap.get(_robotId);
			switch(aievent)
			{
				case EvsaVelAIDefine.EVSAVEL_AI_EVENT_ROBOT_INITRESULT:
				{
					if(!dataJson.has("errorcode")) return;
					int errorcode = dataJson.optInt("errorcode");
					String RobotId = dataJson.optString("robotid");
					if(errorcode == 0)
					{
						int userid = dataJson.optInt("userid");
						if(_robot!=null){
							_robot.setAlive(true);
							_robot.setRobotUserId(userid);
							_robot.getEvsaVelAIEvent().onRobotCreate(RobotId);
						}
						return;
					}
					// A non-zero errorcode leaves the switch and reaches the teardown below: the
					// robot is marked not alive, notified through onRobotDestroy, released and
					// removed from the map.
					break;
				}
				case EvsaVelAIDefine.EVSAVEL_AI_EVENT_ROBOT_STATUS:
				{
					if(!dataJson.has("errorcode")) return;
					int ret = dataJson.optInt("errorcode");
					EvsaVelCoreSDK.SetSDKOptionString(135,"机器人状态通知"+dataJson.toString());
					// Errorcode 0 leaves the robot unchanged; any other value tears it down the
					// same way as a failed init.
					if(ret==0 || _robot==null) return;
					break;
				}
				case EvsaVelAIDefine.EVSAVEL_AI_EVENT_ABILITY_RESULT:
				{
					if(_robot!=null)
					{
						_robot.onAiAbilityResult(dataJson);
					}
					return;
				}
				default :
					return;
			}
			// 创建失败或状态异常：销毁机器人
			_robot.setAlive(false);
			_robot.getEvsaVelAIEvent().onRobotDestroy(_robotId);
			_robot.release();
			robotMap.remove(_robotId);
		}else{
			EvsaVelCoreSDK.SetSDKOptionString(135,"EvsaVelAI not find robotId");
			return;
		}
	}

}
