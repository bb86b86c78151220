/*
 * Subclass of MTCommonService with an empty body; all behaviour comes from the base class.
 */
package com.cytavel.anole.tasks.engagelab;

import com.engagelab.privates.common.component.MTCommonService;

public class HBUserService extends MTCommonService {

}
