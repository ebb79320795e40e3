/*
 * Application class that inherits its startup behavior from STApplication unchanged.
 */
package com.quicksdk.apiadapter.mitatec;

import com.mivovia.jhsdk.STApplication;

public class ChannelApplication extends STApplication {

}
