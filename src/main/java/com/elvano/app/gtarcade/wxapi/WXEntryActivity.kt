package com.elvano.app.gtarcade.wxapi

import com.elvano.sdk.platform.common.oauth.ElvanoWXActivity

/**
 * The activity WeChat answers the app through (<package>.wxapi.WXEntryActivity): the account
 * SDK's WeChat login does the work.
 */
class WXEntryActivity : ElvanoWXActivity()
