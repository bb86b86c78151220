/*
 * Supplies the scheme and authority that HBRouter joins to registered route paths.
 */
package com.cytavel.router.register;

import org.jetbrains.annotations.NotNull;

public interface RouterConfig {
    @NotNull
    String getScheme();


    @NotNull
    String getAuthority();

}
