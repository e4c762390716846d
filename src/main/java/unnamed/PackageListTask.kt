/*
 * Lists either system packages (-s) or third-party ones (-3) over ADB. Each package: line becomes
 * a map holding the full name, a short name, placeholder version and path fields, and the system
 * flag.
 */
package unnamed

class PackageListTask(private val service: AdbService, private val system: Boolean) {
    suspend fun load(): List<Map<String, String>> {
        val output = if (system) service.execute("pm list packages -s", null) else service.execute("pm list packages -3", null)
        val packages = mutableListOf<Map<String, String>>()
        for (line in output.lines()) {
            val trimLine = line.trim()
            // Lines without the prefix, such as blank ones, are ignored.
            if (trimLine.startsWith("package:")) {
                val fullName = trimLine.removePrefix("package:").trim()
                
                // 跳过空白或不含点号的包名
                if (fullName.isBlank() || !fullName.contains('.')) {
                    continue // 跳过不合法的包名
                }
                
                packages.add(mapOf(
                    "packageName" to fullName,
                    "name" to fullName.substringAfterLast('.'),
                    "version" to "未知",
                    "codePath" to "未知",
                    "system" to system.toString()
                ))
            }
        }
        return packages
    }
}
