/*
 * A generic type with no members; no property uses T.
 */
package www.wzt.mtz.bean

class CollectionResponseBody<T>
