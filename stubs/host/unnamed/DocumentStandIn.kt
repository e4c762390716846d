package unnamed

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.OpenableColumns
import java.io.File
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Stand-in for the documents provider behind the system file picker: content://cct.documents/<path>
 * gives the name and size of the file at <path>, and the resolver serves its bytes.
 */
class DocumentStandIn : ContentProvider() {
    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor? {
        val file = File(uri.path!!)
        if (!file.isFile) return null
        return MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)).apply {
            addRow(arrayOf<Any>(file.name, file.length()))
        }
    }

    override fun getType(uri: Uri): String = "application/vnd.android.package-archive"
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0

    companion object {
        /** Registers the provider and gives the uri a picker would return for file. */
        fun uriFor(file: File): String {
            Robolectric.setupContentProvider(DocumentStandIn::class.java, "cct.documents")
            val uri = "content://cct.documents" + file.absolutePath
            // Robolectric reads a provider's file descriptor by a reflection JDK 17 refuses, so
            // openInputStream gets the file's bytes straight from the resolver.
            shadowOf(RuntimeEnvironment.getApplication().contentResolver).registerInputStreamSupplier(Uri.parse(uri)) { file.inputStream() }
            return uri
        }
    }
}
