// Stands for the content-type lambda that LazyListScope.items(List) builds: with the default contentType it gives null.
package widgets

class IndexLambda(kind: Int, items: List<*>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = null
}
