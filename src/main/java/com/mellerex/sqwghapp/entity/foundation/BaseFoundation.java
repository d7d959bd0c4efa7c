/*
 * An abstract supertype for foundation entities that adds nothing to BaseSys.
 */
package com.mellerex.sqwghapp.entity.foundation;

import com.mellerex.sqwghapp.entity.sys.BaseSys;

public abstract class BaseFoundation extends BaseSys {
}
