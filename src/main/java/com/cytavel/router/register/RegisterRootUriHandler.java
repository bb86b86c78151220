/*
 * Root handler of the router library with package-private constructors; the second form passes a
 * scheme and authority on to the library's default root handler.
 */
package com.cytavel.router.register;

import android.content.Context;

import com.sankuai.waimai.router.common.DefaultRootUriHandler;

public class RegisterRootUriHandler extends DefaultRootUriHandler {
    RegisterRootUriHandler(Context context) {
        super(context);
    }

    RegisterRootUriHandler(Context context, String scheme, String authority) {
        super(context, scheme, authority);
    }
}
