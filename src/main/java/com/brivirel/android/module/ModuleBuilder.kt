/*
 * Creates a module object by reflection when all its dependency modules are present and falls back
 * to a stub otherwise. Callers chain setImplementationClass, dependsOnModule and setStubCreator,
 * then call build. A builder with no dependencies always tries the real class.
 */
package com.brivirel.android.module

import timber.log.Timber

/**
 * Builder for a module instance.
 * Creates instance of a [implementationClassName].
 * If one of [dependencies] isn't available in build - [stubCreator] will be called to provide stub object.
 */
class ModuleBuilder {

    private var implementationClassName: String? = null
    private var dependencies: List<ModuleType> = emptyList()
    private var stubCreator: StubCreator? = null

    fun build(): Any? {
        return if (areDependenciesAvailable()) {
            instantiateClass(implementationClassName)
        } else {
            Timber.d("Using stub instead of %s", implementationClassName)
            // A stub creator must be set whenever a dependency may be missing, or this !! throws.
            stubCreator!!.create()
        }
    }

    private fun instantiateClass(className: String?): Any? {
        return try {
            // Takes the first declared constructor, makes it accessible so a private one works,
            // and calls it with no arguments; a null name or any failure returns null.
            Class.forName(className!!).run {
                declaredConstructors[0]
            }.apply {
                if (!isAccessible) {
                    isAccessible = true
                }
            }.run {
                newInstance()
            }
        } catch (thr: Throwable) {
            null
        }
    }

    fun dependsOnModule(module: ModuleType): ModuleBuilder {
        // Replaces any earlier dependency list instead of adding to it.
        return setDependencies(listOf(module))
    }

    private fun setDependencies(dependencies: List<ModuleType>): ModuleBuilder {
        this.dependencies = dependencies
        return this
    }

    fun setImplementationClass(implementationClass: String): ModuleBuilder {
        implementationClassName = implementationClass
        return this
    }

    private fun areDependenciesAvailable(): Boolean {
        for (module in dependencies) {
            if (!ModuleAvailabilityChecker.isModuleAvailable(module)) {
                return false
            }
        }
        return true
    }

    fun setStubCreator(stubCreator: StubCreator): ModuleBuilder {
        this.stubCreator = stubCreator
        return this
    }

    interface StubCreator {
        fun create(): Any?
    }
}
