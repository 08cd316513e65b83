/*
 * Subclasses get the context by delegation and a scope from essenty's coroutineScope, which is
 * cancelled when the lifecycle is destroyed; launchLoading and cancelLoading meet through
 * loadingJob, and views collect loading and errorDialog.
 */
package so.rework.app.ui.screens.base

import com.arkivanov.decompose.ComponentContext
import com.arkivanov.essenty.lifecycle.coroutines.coroutineScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Base of the UI components: a coroutine scope that lives as long as the component, a loading
 * (spinner) state for work that the user may cancel, and the errors for an error dialog.
 */
abstract class BaseComponent(componentContext: ComponentContext) : ComponentContext by componentContext {
    /**
     * SupervisorJob keeps one failed child from cancelling the others.
     */
    protected val coroutineScope: CoroutineScope = coroutineScope(Dispatchers.Default + SupervisorJob())

    private val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading.asStateFlow()
    @Volatile
    private var loadingJob: Job? = null

    /**
     * No replay: an error emitted while nothing collects is dropped.
     */
    protected val _errorDialog = MutableSharedFlow<Throwable>()
    val errorDialog: SharedFlow<Throwable> = _errorDialog.asSharedFlow()

    /** Runs block in coroutineScope with the spinner on; cancelLoading cancels it. */
    fun launchLoading(block: suspend CoroutineScope.() -> Unit): Job =
        coroutineScope.launch(start = CoroutineStart.LAZY) {
            _loading.value = true
            try {
                block()
            } finally {
                _loading.value = false
            }
        }.also {
            // Set before the block can turn the spinner on, so that its cancel finds this job.
            loadingJob = it
            it.start()
        }

    /** The spinner's cancel button. */
    fun cancelLoading() {
        // Only the latest launchLoading job is held; cancelling one that has ended does nothing.
        loadingJob?.cancel()
    }
}
