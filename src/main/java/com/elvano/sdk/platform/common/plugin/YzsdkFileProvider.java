package com.elvano.sdk.platform.common.plugin;

import android.support.v4.content.FileProvider;

/**
 * The SDK's FileProvider (authority &lt;package&gt;.fileprovider, paths xml/yzsdk_file_paths), a
 * class of its own so that it stands in the manifest beside the app's FileProvider.
 */
public class YzsdkFileProvider extends FileProvider {
}
