package androidx.lifecycle

import android.database.sqlite.SQLiteOpenHelper
import connection.CertificateHolder
import database.DatabaseConfig
import database.OpenHelper
import dispatch.AppHolder
import dispatch.AppHolderFactory
import factory.ClassInitializer
import factory.InitializerFactory
import provider.ModelProvider
import java.io.File
import java.security.cert.Certificate
import java.security.cert.X509Certificate
import javax.net.ssl.SSLPeerUnverifiedException
import kotlin.jvm.internal.Lambda

/**
 * Dispatches on id, and each id casts target to a different type, so a target that doesn't match
 * its id throws ClassCastException.
 */
class L_2(
    @JvmField val id: Int, @JvmField val target: Any?
) : Lambda<Any?>(0), () -> Any? {
    fun resolveList(): List<*> {
        val resolved: List<*> = when (id) {
            3 -> {
                run {
                    target as List<*>
                }
            }

            4 -> {
                run {
                    try {
                        (target as Function0<*>).invoke() as List<*>
                    } catch (e: SSLPeerUnverifiedException) {
                        // When the peer is unverified, the result is an empty list instead of a
                        // propagated exception.
                        emptyList<Any>()
                    }
                }
            }

            else -> {
                run {
                    // Throws if the holder has no lazy value yet.
                    val lazyValue = (target as CertificateHolder).lazyValue!!
                    val unwrappedChain = lazyValue.value() as Iterable<Certificate>
                    // Every element must be an X509Certificate, or the cast throws.
                    unwrappedChain.map { it as X509Certificate }
                }
            }
        }
        return resolved
    }

    override fun invoke(): Any? {
        when (id) {
            0 -> run {
                val owner = target as U_2
                val builder = AppHolderFactory(13)
                (builder.initializers as MutableList<ClassInitializer>).add(
                    ClassInitializer(SavedStateHandlesVM::class.java)
                )
                // The fixed key string means every call against the same owner asks the provider
                // for the same entry.
                val initializers = (builder.initializers as List<ClassInitializer>).toTypedArray()
                return ModelProvider(
                    owner,
                    InitializerFactory(*initializers)
                ).get(
                    SavedStateHandlesVM::class.java,
                    "androidx.lifecycle.internal.SavedStateHandlesVM"
                )
            }

            1 -> run {
                return (target as AppHolder).create()
            }

            2 -> run {
                val config = target as DatabaseConfig
                // A null name or a non-persistent config passes the name through unchanged.
                // Otherwise the file is placed under the no-backup directory by absolute path.
                var helper: SQLiteOpenHelper =
                    if (config.name == null || !config.persistent) {
                        val openHelperFactory =
                            AppHolderFactory(16, null)
                        OpenHelper(
                            config.context,
                            config.name,
                            openHelperFactory,
                            config.apiResult,
                            config.readOnly
                        )
                    } else {
                        val file = File(config.context.getNoBackupFilesDir(), config.name)
                        val openHelperFactory =
                            AppHolderFactory(16, null)
                        OpenHelper(
                            config.context,
                            file.getAbsolutePath(),
                            openHelperFactory,
                            config.apiResult,
                            config.readOnly
                        )
                    }
                // WAL is applied to whichever helper was built, before it is returned.
                helper.setWriteAheadLoggingEnabled(config.walEnabled)
                return helper
            }

            3 -> run {
                return resolveList()
            }

            4 -> run {
                return resolveList()
            }

            else -> run {
                // Any id other than 0 to 4 ends here and needs a CertificateHolder target.
                return resolveList()
            }
        }
    }
}
