package com.bridazo.test.module.callassistant.recommendrule;

import com.bridazo.test.module.callassistant.CallAssistantPromoteActivity;

/**
 * The call-assistant promotion shown full screen at app launch.
 */
public class CallAssistantAppLaunchFullActivity extends CallAssistantPromoteActivity {
}
