/*
 * A concrete subclass of MTCommonService that adds no behaviour of its own.
 */
package com.cytavel.anole.engagelab;

import com.engagelab.privates.common.component.MTCommonService;

public class HBUserService extends MTCommonService {


}
