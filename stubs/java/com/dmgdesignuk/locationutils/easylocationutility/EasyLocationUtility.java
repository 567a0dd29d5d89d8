// Stand-in for LocationUtils (com.dmgdesignuk.locationutils), not served by any registry: the callers only declare fields of this type and call nothing on it.
package com.dmgdesignuk.locationutils.easylocationutility;

public class EasyLocationUtility {
}
