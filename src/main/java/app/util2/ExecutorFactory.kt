/*
 * Implements q3.d_2 so that d maps kind to one of four m3 classes. It asks containerController.e
 * for the Executor stored under a q3.q_2 built from that class and Executor, then passes it to
 * X_2. The companion holds one instance for each kind from 0 to 3.
 */
package app.util2

import N4.X_2
import java.util.concurrent.Executor

class ExecutorFactory(@JvmField val kind: Int) : q3.d_2 {
    override fun d(containerController: L0.f_2): Any {
        // Any kind other than 0, 1 or 2 takes the m3.d_2 branch.
        return when (kind) {
            0 -> X_2(containerController.e(q3.q_2(m3.a_2::class.java,
                Executor::class.java)) as Executor)
            1 -> X_2(containerController.e(q3.q_2(m3.c_2::class.java,
                Executor::class.java)) as Executor)
            2 -> X_2(containerController.e(q3.q_2(m3.b_2::class.java,
                Executor::class.java)) as Executor)
            else -> X_2(containerController.e(q3.q_2(m3.d_2::class.java,
                Executor::class.java)) as Executor)
        }
    }

    companion object {
        @JvmField
        val BACKGROUND_EXECUTOR = ExecutorFactory(0)

        @JvmField
        val BLOCKING_EXECUTOR = ExecutorFactory(1)

        @JvmField
        val LIGHTWEIGHT_EXECUTOR = ExecutorFactory(2)

        @JvmField
        val UI_EXECUTOR = ExecutorFactory(3)
    }
}
