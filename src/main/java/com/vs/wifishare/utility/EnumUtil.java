/*
 * Lists the sign-in sources stored with a SocialResponse after login.
 */
package com.vs.wifishare.utility;

public class EnumUtil {

    public enum LoginFrom{
        FaceBook,
        Google,
        Email,
        PhoneNo;
    }
}
