/*
 * Collects the int codes used across the AI classes: vendor ids, ability types, timing values,
 * event and control codes, status codes, and the mode and command values for each ability. Values
 * repeat from group to group, so a number means something only together with the field or JSON key
 * it was read from. For example, 1 is both EVSAVEL_AI_EVENT_ROBOT_INITRESULT and
 * EVSAVEL_AI_CTRL_ROBOT_INIT. In this document only the event codes are read, by the switch in
 * EvsaVelAI.onAIEvent.
 */
package com.soltetra.evsavel.ai;

public class EvsaVelAIDefine {

	// AI能力厂商定义
	public static final int AIABILITY_FIRM_SOLTETRA = 0;
	public static final int AIABILITY_FIRM_ALIYU = 1;
	public static final int AIABILITY_FIRM_IFLYTEK = 2;
	public static final int AIABILITY_FIRM_ZHANGSHUTECH = 3;
	public static final int AIABILITY_FIRM_PINGAN = 4;
	public static final int AIABILITY_FIRM_MERCHANTSSECURITIES = 5;
	public static final int AIABILITY_FIRM_XIANGXIN = 6;
	public static final int AIABILITY_FIRM_SOGOU = 7;
	public static final int AIABILITY_FIRM_FOSAFER = 8;
	public static final int AIABILITY_FIRM_FACE = 9;
	public static final int AIABILITY_FIRM_BAIDU = 10;
	public static final int AIABILITY_FIRM_TENCENT = 11;
	public static final int AIABILITY_FIRM_MICROPATTERN = 12;
	public static final int AIABILITY_FIRM_TIANRANG = 13;
	public static final int AIABILITY_FIRM_SINOVOICE = 14;
	public static final int AIABILITY_FIRM_CQRCB = 15;
	public static final int AIABILITY_FIRM_INTSIG = 16;
	public static final int AIABILITY_FIRM_EXOCR = 17;
	public static final int AIABILITY_FIRM_CITICBANK = 18;
	public static final int AIABILITY_FIRM_YITUTECH = 19;
	public static final int AIABILITY_FIRM_SENSETIME = 20;
	public static final int AIABILITY_FIRM_JD = 21;
	/**
	 * The vendor ids run without gaps from 0 to 21 and then jump: 22, 23 and 25 are not assigned,
	 * so a loop over 0 to 26 would meet values that have no name.
	 */
	public static final int AIABILITY_FIRM_GALAXYSECURITIES = 24;
	public static final int AIABILITY_FIRM_AI_CLOUD = 26;
	
	/////////////////////////////////EvsaVelAI定义////////////////////////
	public static final int   EVSAVEL_AI_TYPE_ASR 					=                   (1);    	//语言转文字-语音识别
	public static final int   EVSAVEL_AI_TYPE_TTS		 			=                   (2);    	//文字转语言-语音合成
	public static final int   EVSAVEL_AI_TYPE_VPR		 			=                   (3);    	//声纹识别
	public static final int   EVSAVEL_AI_TYPE_AFR		 			=                   (4);    	//人脸识别
	public static final int   EVSAVEL_AI_TYPE_OCR		 			=                   (5);    	//文字识别
	public static final int   EVSAVEL_AI_TYPE_HWR		 			=                   (6);    	//手写体识别
	public static final int   EVSAVEL_AI_TYPE_NLU		 			=                   (7);    	//自然语言处理
	public static final int   EVSAVEL_AI_TYPE_FPR		 			=                   (8);    	//指纹识别
	/**
	 * 9 is not an ability type: the values run 1 to 8 and then continue at 10.
	 */
	public static final int   EVSAVEL_AI_TYPE_VH		 			=		    		(10);    	//分身
	public static final int   EVSAVEL_AI_TYPE_LD		 			=     				(11);    	//语言检测
	public static final int   EVSAVEL_AI_TYPE_SLD		 			=   				(12);    	//声音活体检测
	/**
	 * CFD (22) is declared before SR (21); only the value counts, so do not assume the ids rise in
	 * declaration order.
	 */
	public static final int   EVSAVEL_AI_TYPE_CFD		 			=      				(22);    	//第三方人脸检测
	public static final int   EVSAVEL_AI_TYPE_SR		 			=  					(21);    	//第三方语音识别
	/**
	 * AIC and APA sit at 100 and 101, well apart from the low ability numbers, so new low-range
	 * types will not collide with them.
	 */
	public static final int   EVSAVEL_AI_TYPE_AIC		 			=   				(100);    	//智能拍摄
	public static final int   EVSAVEL_AI_TYPE_APA		 			=   				(101);    	//音视频和分析
	
	/**
	 * The robot timeout is 20000 / 5000 = 4 test intervals long. The ability pair below gives
	 * 15000 / 3000 = 5. No unit is stated in this code.
	 */
	public static final int   EVSAVEL_DEFAULT_AIROBOT_TIMEOUTTIME 			=             (20000);
	public static final int   EVSAVEL_DEFAULT_AIROBOT_TEST_INTERVAL         =             (5000);
	
	public static final int   EVSAVEL_DEFAULT_AIABILITY_TIMEOUTIME        =                (15000);
	public static final int   EVSAVEL_DEFAULT_AIABILITY_TEST_INTERVAL     =                (3000);
	
	  /**
	   * These are the aievent values that EvsaVelAI.onAIEvent dispatches on. Only 1, 2 and 4 are
	   * acted on; 3, 5 and 6 are ignored there.
	   */
	  public static final int      EVSAVEL_AI_EVENT_ROBOT_INITRESULT       =           (1);    //机器人创建事件
	  /**
	   * For a registered robot, a status event with a non-zero errorcode leads to teardown in
	   * onAIEvent. A status event with no errorcode key is ignored.
	   */
	  public static final int      EVSAVEL_AI_EVENT_ROBOT_STATUS           =           (2);    //机器人状态事件
	  public static final int      EVSAVEL_AI_EVENT_ROBOT_ACTIVERET        =           (3);   //机器人保活
	  /**
	   * An ability result event passes the whole parsed JSON object unchanged to the robot's
	   * onAiAbilityResult.
	   */
	  public static final int      EVSAVEL_AI_EVENT_ABILITY_RESULT         =           (4);    //机器人能力事件
	  public static final int      EVSAVEL_AI_EVENT_ABILITY_STATUS         =           (5);   //机器人能力状态
	  public static final int      EVSAVEL_AI_EVENT_ABILITY_ACTIVERET      =           (6);   //机器人能力保活


	//////////////////////////////////////AI控制命令///////////////////////////	
	public static final int   EVSAVEL_AI_CTRL_ROBOT_INIT         =                            (1);
	/**
	 * Robot-level commands use 1 to 3, ability-level commands use 4 to 7, and 8 and 9 read and
	 * write options. These values overlap the event codes above but form a separate set.
	 */
	public static final int   EVSAVEL_AI_CTRL_ROBOT_RELEASE      =                            (2);
	public static final int   EVSAVEL_AI_CTRL_ROBOT_ACTIVETEST   =                            (3);
	public static final int   EVSAVEL_AI_CTRL_ABILITY_INVOKE     =                            (4);
	public static final int   EVSAVEL_AI_CTRL_ABILITY_REQUEST    =                            (5);
	public static final int   EVSAVEL_AI_CTRL_ABILITY_RELEASE    =                            (6);
	public static final int   EVSAVEL_AI_CTRL_ABILITY_ACTIVETEST =                           (7);
	public static final int   EVSAVEL_AI_CTRL_GETOPTION          =                            (8);
	public static final int   EVSAVEL_AI_CTRL_SETOPTION          =                            (9);

	/////////////////////////////////EvsaVelAIAbilityTask/////////////////////////////////
	public static final  int  EVSAVEL_AIABILITY_STATUS_UNKNOW    =                        (0);
	/**
	 * The ability status codes run 0 to 3 and the robot status codes below run 0 to 4. The same
	 * number differs between them; for example, 2 is PROCESS here but PREPARE for a robot, so the
	 * two sets must not be mixed.
	 */
	public static final  int  EVSAVEL_AIABILITY_STATUS_PREPARE   =                        (1);
	public static final  int  EVSAVEL_AIABILITY_STATUS_PROCESS   =                        (2);
	public static final  int  EVSAVEL_AIABILITY_STATUS_FINISH    =                        (3);
	
	// 机器人定义
	public static final int EVSAVEL_AIROBOT_STATUS_UNKNOW = 0;							// 未知状态
	/**
	 * 0 is UNKNOW, as it is for ability status; the real robot states start at 1.
	 */
	public static final int EVSAVEL_AIROBOT_STATUS_OFFLINE = 1;							// 未上线
	public static final int EVSAVEL_AIROBOT_STATUS_PREPARE = 2;							// 已准备好
	public static final int EVSAVEL_AIROBOT_STATUS_ONLINE = 3;							// 占用中
	public static final int EVSAVEL_AIROBOT_STATUS_PAUSE = 4;							// 暂停
	
	
	// 人脸识别模式定义
	public static final int EVSAVEL_AFRMODE_IMAGEFACEDETECT          =    1;                        //静态图像  检测
	/**
	 * The face modes come in pairs: each odd value is the static-image form and the next even
	 * value is the stream form of the same operation, such as 3 and 4 for compare. 13 and 14 are
	 * not defined, so after 12 the numbering goes on at 15.
	 */
	public static final int EVSAVEL_AFRMODE_STREAMFACEDETECT         =    2;       				 //视频流图像 检测
	public static final int EVSAVEL_AFRMODE_IMAGEFACECOMPARE         =    3;       				 //静态图像  人脸对比
	public static final int EVSAVEL_AFRMODE_STREAMFACECOMPARE        =    4;       				 //视频流图像 人脸对比
	public static final int EVSAVEL_AFRMODE_IMAGEFACEREC             =    5;       				 //静态图像  人脸识别 
	public static final int EVSAVEL_AFRMODE_STREAMFACEREC            =    6;       				 //视频流图像  人脸识别
	public static final int EVSAVEL_AFRMODE_IMAGETWOPERSONCOMPARE    =    7;       				 //静态图像  人证对比
	public static final int EVSAVEL_AFRMODE_STREAMTWOPERSONCOMPARE   =    8;       				 //视频流图像  人证对比
	public static final int EVSAVEL_AFRMODE_IMAGEFACEPOSTUREDETECT   =    9;       				 //静态图像  人脸姿态检测
	public static final int EVSAVEL_AFRMODE_STREAMFACEPOSTUREDETECT  =    10;      				 //视频流图像  人脸姿态检测
	public static final int EVSAVEL_AFRMODE_IMAGEIDINFOCOMPARE	   	 =    11;					 //静态图像  身份核身  
	public static final int EVSAVEL_AFRMODE_STREAMIDINFOCOMPARE 	 =    12; 					 //视频流图像  身份核身
	public static final int EVSAVEL_AFRMODE_IMAGEFACEOCCDETECT       =    15;					 //静态图像  人脸遮挡检测
	public static final int EVSAVEL_AFRMODE_STREAMFACEOCCDETECT      =    16;					 //视频流图像  人脸遮挡检测
	public static final int EVSAVEL_AFRMODE_IMAGEFACEQUALITYDETECT   =    17;					 //静态图像  人脸质量检测
	public static final int EVSAVEL_AFRMODE_STREAMFACEQUALITYDETECT  =    18;					 //视频流图像  人脸质量检测
	
	
	// 第三方人脸检测 mode
	public static final int EVSAVEL_CFDMODE_IMAGECOMPOSITEFACEDETECT =    1 ;					     //静态图像  合成人脸   
	/**
	 * The composite-face modes follow the same odd-image, even-stream pairing as the face modes
	 * above.
	 */
	public static final int EVSAVEL_CFDMODE_STREAMCOMPOSITEFACEDETECT =    2 ;					     //视频流图像  合成人脸   


	//语音检测模式定义SLD
	public static final int   EVSAVEL_SLDMODE_IMAGE                	 	 =     1;
	/**
	 * SLD and LD also use 1 and 2, but their 1 means different things: an image for SLD and a file
	 * for LD.
	 */
	public static final int   EVSAVEL_SLDMODE_STREAM               	 	 =     2;
	
	//语音检测模式定义LD
	public static final int   EVSAVEL_LDMODE_FILE                          =     1;
	public static final int   EVSAVEL_LDMODE_STREAM                        =     2;
	
	//视频分身模式定义
	public static final int   EVSAVEL_VHMODE_RTMP                          =     1;
	
	
	//视频分身控制命令
	public static final int   EVSAVEL_VH_CTRL_PLAY	                       =     1;
	public static final int   EVSAVEL_VH_CTRL_TEXT	                       =     2;
	/**
	 * STOP is 999, far from PLAY and TEXT, so it cannot clash with commands added later in the low
	 * range.
	 */
	public static final int   EVSAVEL_VH_CTRL_STOP	                       =     999;
	
	// 音频播放模式定义
	public static final int   EVSAVEL_APMMODE_AUDIOPLAY                    =     1;
	/**
	 * The three playback modes are 1 to 3; 3 names the combined audio and video mode.
	 */
	public static final int   EVSAVEL_APMMODE_VIDEOPLAY                    =     2;
	public static final int   EVSAVEL_APMMODE_AUDIOVIDEOPLAY               =     3;
		
	//语音合成（TTS）模式定义
	public static final int   EVSAVEL_TTSMODE_FILE                         =     1;
	/**
	 * TTS has two modes: 1 produces a file and 2 plays live.
	 */
	public static final int   EVSAVEL_TTSMODE_LIVEPLAY                     =     2;
		
	// 场景识别定义
	public static final int  EVSAVEL_AIRMODE_SCENELOGOREC 			=     1;
	
	//声音识别定义
	public static final int  EVSAVEL_SRMODE_SREAM 			        =     2;			 //流模式  说话识别   
	
	//身份证识别
	public static final int  EVSAVEL_OCRMODE_IDCARDRECOGNITION 				=     1;
	//通用文字识别			
	public static final int  EVSAVEL_OCRMODE_COMMONRECOGNITION 				=     4;
	
	///////////////////////////文字转语音/////////////////////////////////////////////////////////
	//语音类型
	public static final int  EVSAVEL_TTSTYPE_MALE_VOICE 			=		(1);
	public static final int  EVSAVEL_TTSTYPE_FEMALE_VOICE 			=		(2);
	/**
	 * The named voices use six-digit codes instead of carrying on after 1 and 2, so the voice
	 * values do not form a contiguous range.
	 */
	public static final int  EVSAVEL_TTSTYPE_VOICE_ZHINA    		=      (101007);    //智娜
	public static final int  EVSAVEL_TTSTYPE_VOICE_ZHIHUA    		=      (101010);    // 智华
	
	//服务类型
	public static final int  EVSAVEL_TTSSVC_TTS                                 =      1;
	
	/////////////////////////////声音识别//////////////////////////////////////////////////////////
	//识别模式
	public static final int  EVSAVEL_ASRMODE_FILESTREAM                         =      1;
	public static final int  EVSAVEL_ASRMODE_LIVESTREAM                         =      2;
	public static final int  EVSAVEL_ASRMODE_TAGRECORD                          =      3;
	public static final int  EVSAVEL_ASRMODE_KEYWORDRECOGNITION                 =      4;
	public static final int  EVSAVEL_ASRMODE_DIGITRECOGNITION                   =      5;
	/**
	 * The recognition modes run without gaps from 1 to 6.
	 */
	public static final int  EVSAVEL_ASRMODE_VOICETOTEXT_RECOGNITION            =      6;
	
	//服务类型
	public static final int  EVSAVEL_ASRSVC_IAT                                 =      1;
	/**
	 * The ASR service types are 1 and 2.
	 */
	public static final int  EVSAVEL_ASRSVC_IATLP                               =      2;

	public static final int  EVSAVEL_ASRTYPE_CHINESE           = (2);					   // 中文
	public static final int  EVSAVEL_ASRTYPE_ENGLISH		   = (3);					   // 英文
	public static final int  EVSAVEL_ASRTYPE_UIGHUR            = (4);					   // 维吾尔
	/**
	 * NUMBER is declared last but takes the lowest value, 1; together the four language types
	 * cover 1 to 4.
	 */
	public static final int  EVSAVEL_ASRTYPE_NUMBER            = (1);					   // 数字
	
	/**
	 * The sentence codes follow the order started, changed, ended, so a sentence moves from 1
	 * through 2 to 3.
	 */
	public static final int  EVSAVEL_ASR_SENTENCE_STARTED      =(1 );
	public static final int  EVSAVEL_ASR_SENTENCE_CHANGED      =(2 );
	public static final int  EVSAVEL_ASR_SENTENCE_ENDED        =(3 );
	
	////////////////////////////智能拍摄/////////////////////////////////////////////////////////////////
	public static final int  EVSAVEL_AICMODE_FACECAPTURE        = (1);
	public static final int  EVSAVEL_AICMODE_FACECOMPARE        = (2);
	public static final int  EVSAVEL_AICMODE_IDCARDFRONTOCR     = (3);
	public static final int  EVSAVEL_AICMODE_IDCARDBACKOCR      = (4);
	public static final int  EVSAVEL_AICMODE_BANKCARDOCR        = (5);
	/**
	 * The smart-capture modes run without gaps from 1 to 6; modes 3 to 6 are the OCR variants.
	 */
	public static final int  EVSAVEL_AICMODE_NORMALDOCOCR       = (6);
	
	public static final int AIROBOT_AUDIO_FORMAT_PCM = 1;
	public static final int AIROBOT_AUDIO_FORMAT_WAV = 2;
	/**
	 * The audio formats start at 1; no format is given the value 0.
	 */
	public static final int AIROBOT_AUDIO_FORMAT_MP3 = 3;

	// OCR文件类型
	public static final int  EVSAVEL_OCRTYPE_UNKNOW            = (0);
	/**
	 * 0 stands for unknown, and the document kinds use 1 to 5.
	 */
	public static final int  EVSAVEL_OCRTYPE_NORMALDOC		   = (1);			 // 通用文档
	public static final int  EVSAVEL_OCRTYPE_IDCARDFRONT	   = (2);			 // 身份证正面
	public static final int  EVSAVEL_OCRTYPE_IDCARDBACK		   = (3);			 // 身份证反面
	public static final int  EVSAVEL_OCRTYPE_BINKCARD          = (4);			 // 银行卡
	public static final int  EVSAVEL_OCRTYPE_BUSINESSLICENSE   = (5);			 // 营业执照
	
	//源文件类型
	public static final int EVSAVEL_FILE_TYPE_BASE64           = (1);
	/**
	 * The source-file types are 1 and 2; no value 0 is defined.
	 */
	public static final int EVSAVEL_FILE_TYPE_URL              = (2);
	
	
	//视频控制命令
	public static final int EVSAVEL_STREAMPLAY_CTRL_PLAY       = (0);			// 播放
	public static final int EVSAVEL_STREAMPLAY_CTRL_START      = (1);			// 开始
	public static final int EVSAVEL_STREAMPLAY_CTRL_PAUSE      = (2);			// 暂停
	public static final int EVSAVEL_STREAMPLAY_CTRL_STOP       = (3);			// 停止
	public static final int EVSAVEL_STREAMPLAY_CTRL_SEEK       = (4);			// 跳放
	public static final int EVSAVEL_STREAMPLAY_CTRL_SPEEDCTRL  = (5);			// 语速控制
	public static final int EVSAVEL_STREAMPLAY_CTRL_STARTVH    = (101);			// 开始分身播放
	public static final int EVSAVEL_STREAMPLAY_CTRL_STOPVH     = (102);			// 停止分身播放
}
