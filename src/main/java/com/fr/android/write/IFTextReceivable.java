/*
 * Receives formatted text, states whether an array is wanted and supplies a conversion map.
 */
package com.fr.android.write;

import android.support.annotation.NonNull;

import java.util.Map;

/**
 * 格式化后文本的接受者
 */
public interface IFTextReceivable {

    void onTextFormated(@NonNull String text);

    boolean isReturnArray();

    Map<String, String> createConvertMap();

}
