package com.soltetra.evsavel.queue;

/** 创建Queue实例的相关参数包含必要参数和选择参数 */
public class EvsaVelQueueOpt {
	/**
	 * 角色,填充的 必须是 EvsaVelQueueRole 的 role EvsaVelQueueOpt
	 * .EvsaVelQueueRole.BRAC_QUEUE_OPT_ROLE_CLIENT.role;
	 */
	public int role;

	/**
	 * priority stays -1, so initQueueOpt writes 10 for a client and leaves an agent's priority
	 * unset.
	 */
	public EvsaVelQueueOpt(int role) {
		this.role = role;
	}

	/**
	 * 角色与优先级
	 */
	public EvsaVelQueueOpt(int role, int priority) {
		this.priority = priority;
		this.role = role;
	}

	/**
	 * 设置自定义属性
	 * 
	 * @param attributeJsonStr
	 */
	public void setAttribute(String attributeJsonStr) {
		this.attribute_json = attributeJsonStr;
	}

	/**
	 * The Boolean is unboxed, so passing null throws NullPointerException.
	 */
	public void setIsAutoMode(Boolean IsAutoMode) {
		isAutoMode = IsAutoMode;
	}

	/**
	 * 设置队列类型
	 * 
	 * @param queType
	 */
	public void setQueueType(int queType) {
		queueType = queType;
	}

	/**
	 * @return 整个信息字符串形式
	 */
	public String toStrQueueOpt() {
		StringBuffer config = new StringBuffer();
		// With defaults and role 0 the result is
		// "role=0，priority=-1，attribute=-1，attribute_json=null，isAutoMode=true，queueType=-1".
		config.append("role=" + role).append("，priority=" + priority).append("，attribute=" + attribute)
				.append("，attribute_json=" + attribute_json)
				.append("，isAutoMode=" + isAutoMode).append("，queueType=" + queueType);
		return config.toString();
	}

	// //////////////////////////////////////////////////////////////////////////////////////

	/**
	 * 客户角色的枚举
	 */
	public enum EvsaVelQueueRole {

		/**
		 * 客户对象 role=0
		 */
		BRAC_QUEUE_OPT_ROLE_CLIENT(0),

		/**
		 * 坐席对象 role=2
		 */
		BRAC_QUEUE_OPT_ROLE_AGENT(2);

		/**
		 * EvsaVelQueue compares queueOpt.role against these values to pick agent or client
		 * behaviour.
		 */
		protected int role;

		EvsaVelQueueRole(int role) {
			this.role = role;
		}
	};

	/**
	 * 坐席业务控制指令枚举
	 */
	public enum EvsaVelAgentServiceCtrlCode {
		// 切换的是状态
		BRAC_AGENT_SERVICE_WAITTING(0), // 从忙转到空闲
		BRAC_AGENT_SERVICE_FINISHSERVICE(1), // 服务结束
		BRAC_AGENT_SERVICE_PAUSED(2), // 从空闲转到忙状态
		BRAC_AGENT_SERVICE_FINISHSERVICE_TIMEOUT(3), // 服务结束超时
		BRAC_AGENT_SERVICE_SIGN_OUT(4); // 坐席签出

		protected int ctrlCode;

		EvsaVelAgentServiceCtrlCode(int ctrlCode) {
			this.ctrlCode = ctrlCode;
		}

	};

	/**
	 * Description 优先级（不指定则默认是-1）
	 */
	public int priority = -1;
	/** Description 属性（attribute） */
	public int attribute = -1;
	/** Description 属性（attribute_json 使用json）*/
	public String attribute_json = null;
	/** Description 模式（isAutoMode=true（默认值） 为自动模式。） */
	public boolean isAutoMode = true;
	/** Description 队列类型（默认-1） */
	public int queueType = -1;


}
