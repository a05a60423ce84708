/*
 * Supplies an ExecutorDispatcher around an Executor fetched from the container under one of four
 * qualifiers, chosen by kind: 0 background, 1 lightweight, 2 blocking, and any other value UI. The
 * companion holds one shared provider for each of kinds 0 to 3.
 */
package app.executor

import components.ColorInfoIdsAndPhotos
import dispatch.ExecutorDispatcher
import factory.InstanceFactory
import factory.QualifiedType
import java.util.concurrent.Executor
import qualifiers.BackgroundExecutor
import qualifiers.BlockingExecutor
import qualifiers.LightweightExecutor
import qualifiers.UiExecutor

class ExecutorProvider(@JvmField val kind: Int) : InstanceFactory {

    // Each kind wraps the executor registered under its own qualifier.
    override fun provide(container: ColorInfoIdsAndPhotos): Any {
        when (kind) {
            0 -> {
                val executor = container.get(QualifiedType(BackgroundExecutor::class.java, Executor::class.java)) as Executor
                return ExecutorDispatcher(executor)
            }
            1 -> {
                val executor = container.get(QualifiedType(LightweightExecutor::class.java, Executor::class.java)) as Executor
                return ExecutorDispatcher(executor)
            }
            2 -> {
                val executor = container.get(QualifiedType(BlockingExecutor::class.java, Executor::class.java)) as Executor
                return ExecutorDispatcher(executor)
            }
            else -> {
                // Kind 3 and any value outside 0 to 2 end up here, so an unexpected kind yields
                // the UI executor without an error.
                val executor = container.get(QualifiedType(UiExecutor::class.java, Executor::class.java)) as Executor
                return ExecutorDispatcher(executor)
            }
        }
    }

    companion object {
        @JvmField val FIRST: ExecutorProvider = ExecutorProvider(0)
        @JvmField val SECOND: ExecutorProvider = ExecutorProvider(1)
        @JvmField val THIRD: ExecutorProvider = ExecutorProvider(2)
        @JvmField val FOURTH: ExecutorProvider = ExecutorProvider(3)
    }
}
