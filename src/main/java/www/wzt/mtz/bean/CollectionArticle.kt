/*
 * A type with no members; MainContract's collection list is typed with it.
 */
package www.wzt.mtz.bean

class CollectionArticle
