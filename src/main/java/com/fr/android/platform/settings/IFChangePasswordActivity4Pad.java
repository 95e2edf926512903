/*
 * Pad-specific subclass that adds nothing and runs IFChangePasswordActivity unchanged.
 */
package com.fr.android.platform.settings;

public class IFChangePasswordActivity4Pad extends IFChangePasswordActivity{
}
