/*
 * Hands each non-null entitlement's token contents to the router, skipping nulls.
 */
package app.home

internal suspend fun HomeViewModel.loadServerList() {
    entitlementCache.entitlement.collect { entitlement ->
        entitlement?.let {
            router.setTokens(it.tokens.map { t -> t.content })
        }
    }
}
