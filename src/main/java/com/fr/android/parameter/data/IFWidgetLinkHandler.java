/*
 * Callbacks a widget host implements to refresh linked widgets and handle notification bubbles.
 */
package com.fr.android.parameter.data;

import java.util.List;
import java.util.Map;

public interface IFWidgetLinkHandler {

	public void doRefreshLinkedWidget(Map<String, String> depPara, List<String> widgetNames);

	public void doClickBubble();

	public void doMakeNotificationBubble(List<String> funcs);
}
