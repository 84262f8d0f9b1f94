package app.packages

/** The answer to bypass: the package names that go around the tunnel, with the list's version. */
data class PackageList(val version: Int, val packages: List<String>)
