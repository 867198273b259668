package com.garretix.sdk;

/**
 * Constants cover success states, failures and status notifications alike. codeOfError produces
 * only a subset of them.
 */
public enum QCErrorCode {
	/*********成功状态******/
    QCErrorCode_INIT_SUCCESS,
    QCErrorCode_RESUME_SUCCESS,     //resume control success
    QCErrorCode_DETACHED,          //session is detached

    /*******手动操作错误********/
    QCErrorCode_NO_IDLE_DEVICE,         //无空闲设备
    QCErrorCode_SESSION_NOT_FOUND,      //sessionId 不存在
    QCErrorCode_INVALID_PARAM,          //参数错误
    
    QCErrorCode_NETWORK,               //网络错误
    QCErrorCode_TIMEOUT,              //操作超时
    
    /*********初始化错误**********/
    QCErrorCode_INITING,
    QCErrorCode_INIT_FAILED,

    /**********StartApp或者GetPlayer相关错误码******/
    QCErrorCode_STREAM_ADDR_ERROR,            //用户返回的streamer地址错误
    QCErrorCode_START_APP_ERROR_SESSIONID,    //sessionid 解释不出来
    QCErrorCode_VM_HANGUP,
    QCErrorCode_REGISTER_SERVER_ERROR,        //Resume时注册service失败
    QCErrorCode_DEVICE_BUSY,                 //Resume时注册service返回设备忙
    QCErrorCode_SESSION_EXISTS,              //同一用户同一个App正在运行
    QCErrorCode_STORAGE,                     //存储错误
    QCErrorCode_NOT_SPECIFIED,               //没有指定错误
	QCErrorCode_PACK_NOT_FOUND,      		 //调用使用的包名云端不存在
    QCErrorCode_INSTALL_FAIL,                //包安装失败
    QCErrorCode_RUN_FAIL,                    //运行失败
    QCErrorCode_UNKNOWN,                     //未知错误
    QCErrorCode_START_HTTP_REQUEST_ERROR,     // 请求start app 时出现的错误
    QCErrorCode_CLOSE_HTTP_REQUEST_ERROR,     // 请求 stop app 时出现的错误
    QCErrorCode_ATTACH_HTTP_REQUEST_ERROR,   // 请求 attach streamer 时出现的错误
    QCErrorCode_DETACH_HTTP_REQUEST_ERROR,   // 请求 detach streamer 时出现的错误
    QCErrorCode_AGENT_ADDR_ERROR, // adress of agent service error
    QCErrorCode_SERVICE_NETWORK_ERROR, // service network error
    QCErrorCode_ATTACH_STREAMER_ERROR,  // 通过 http attach streamer失败
    QCErrorCode_ATTACH_AGENT_ERROR,     // 通过 http attach agent 失败
    QCErrorCode_APP_UPDATING,          // app正在更新
    QCErrorCode_APP_CRASH,			   //应用已经崩溃
    QCErrorCode_FORBIDDEN,      // 无权限操作此session或接口
    QCErrorCode_DEVICE_LIMIT,      // 用户设备数达到上限
    /********流类型错误码*******/
    QCErrorCode_DISCONNECT,
    QCErrorCode_STREAM_INTERRUPT,             //流中断
    QCErrorCode_CONTROLLER_CLOSED,       //采用fastwrap连接时有效, 连接被关闭
    QCErrorCode_INTERRUPTED,             //采用fastwrap连接时有效, 连接被中断，等待重连
    QCErrorCode_CONNECT_FAILED,
    QCErrorCode_REVLOOP_FAILED,

    /*******状态类型成功错误码******/
    QCErrorCode_START_SUCCESS,              //sessionId创建成功,fireNotify使用
    QCErrorCode_START_FAILED,               //sessionId创建失败,fireNotify使用
    QCErrorCode_ATTACH_SUCCESS,
    QCErrorCode_ATTACH_FAILED,
    QCErrorCode_DETACH_SUCCESS,
    QCErrorCode_DETACH_FAILED,
    QCErrorCode_CLOSE_SUCCESS,
    QCErrorCode_CLOSE_FAILED,
    QCErrorCode_SESSION_CLOSED;
    
	/**
	 * 根据错误码返回引擎错误枚举值
	 * @param code
	 */
	public static QCErrorCode codeOfError(int code) {
		// Any code not listed in the switch, including 0, falls back to QCErrorCode_UNKNOWN.
		QCErrorCode type = QCErrorCode_UNKNOWN;
		// Codes fall in groups: negatives are general failures, 7xx concern the streamer address
		// and sessionId parsing, 1xxx concern devices and sessions, and 2xxx concern device
		// storage, packages and running the app.
		switch (code) {
		case -1:  	// 未明确定义错误
			type = QCErrorCode_NOT_SPECIFIED;
			break;
		case -2:
			type = QCErrorCode_NETWORK;
			break;
		case -3:  // timeout error
            type = QCErrorCode_TIMEOUT;
            break;
		case -4:
			type = QCErrorCode_INVALID_PARAM;
			break;
		case -5:
			type = QCErrorCode_FORBIDDEN;
			break;
		case 1001:  	// 无空闲设备
			type = QCErrorCode_NO_IDLE_DEVICE;
			break;
        case 1002:  // sessionid not found error code
            type = QCErrorCode_SESSION_NOT_FOUND;
            break;
		case 1003:   // vm hangup error code
		   type = QCErrorCode_VM_HANGUP;
		   break;
        case 1004:   // 设备正在运行中
            type = QCErrorCode_SESSION_EXISTS;
            break;
        case 1005:  // device limit
            type = QCErrorCode_DEVICE_LIMIT;
            break;
		case 701:   // streamer 地址错误
		   type = QCErrorCode_STREAM_ADDR_ERROR;
		   break;
		case 702:   // 无法解释 sessionId
		   type = QCErrorCode_START_APP_ERROR_SESSIONID;
		   break;
		case 2001:  	// 设备忙
			type = QCErrorCode_DEVICE_BUSY;
			break;
		// Codes 2002 through 2005 all collapse to QCErrorCode_STORAGE here. codeOfString still
		// tells them apart.
		case 2002:  	// filesystem错误
			type = QCErrorCode_STORAGE;
			break;
		case 2003:
			type = QCErrorCode_STORAGE;
			break;
		case 2004:  	// 文件错误
			type = QCErrorCode_STORAGE;
			break;
		case 2005:  	// 不支持的文件操作
			type = QCErrorCode_STORAGE;
			break;
		case 2006:      //文件没找到（用户请求的包不存在)
			type = QCErrorCode_PACK_NOT_FOUND;
			break;
		case 2007:  //包安装失败
			type = QCErrorCode_INSTALL_FAIL;
			break;
		case 2008:    //应用运行失败
			type = QCErrorCode_RUN_FAIL;
			break;
		case 2009:  // app updating error
		   type = QCErrorCode_APP_UPDATING;
		   break;
		default:
			break;
		}
		return type;
	}
	
	/**
	 * 根据错误码返回错误字符串
	 * @param code
	 */
	public static String codeOfString(int code) {
		// Unlisted codes give "unknown error code". This switch and the one in codeOfError cover
		// the same codes and must be edited together to stay in step.
		String type = "unknown error code";
		switch (code) {
		case -1:  	// 未明确定义错误
			type = "not specified error";
            break;
		case -2:
			type = "network error";
			break;
		case -3:  // timeout error
            type = "timeout";
            break;
		case -4:
			type = "invalid param";
			break;
		case -5:
			type = "forbidden";
			break;
		case 1001:  	// 无空闲设备
			type = "no idle device";
			break;
	    case 1002:  // sessionid not found error code
	        type = "session not found";
	        break;
		case 1003:   // vm hangup error code
		   type = "vm hungup";
		   break;
		case 1004:      // same pack is running
		   type = "session exists";
		   break;
		case 1005:  // device limit
		   type = "device limit";
		   break;
		case 701:   // streamer 地址错误
		   type = "streamer address error";
		   break;
		case 702:   // 无法解释 sessionId
		   type = "can not parse sessionid";
		   break;
		case 2001:  	// 设备忙
			type = "device busy now";
			break;
		case 2002:  	// filesystem错误
			type = "filesystem error";
			break;
		// Codes 2003 to 2005 return the number itself as text.
		case 2003:
			type = "2003";
			break;
		case 2004:  	// 文件错误
			type = "2004";
			break;
		case 2005:  	// 不支持的文件操作
			type = "2005";
			break;
		case 2006:      //文件没找到（用户请求的包不存在)
			type = "package not found";
			break;
		case 2007:  //包安装失败
			type = "install package failed";
			break;
		case 2008:    //应用运行失败
			type = "run app failed";
			break;
		case 2009:    // app updating error
	        type = "app is updating";
	        break;
		default:
			break;
		}
		return type;
	}
}
