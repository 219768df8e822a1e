/*
 * Declares a type with no members, so it carries no data.
 */
package www.wzt.mtz.bean

class AwardBean
