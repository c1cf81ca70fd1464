package com.talvato.android.quinoa.lib.visit.sensorpulling;

import android.util.SparseArray;

import com.talvato.android.quinoa.lib.components.SensorComponentType;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * Controller used for pulling data from sensors. Defines the implementation of the SensorPullingController and its API
 * 
 * Container for all the available SensorPullingController implementations that we have.
 * All controller implementation calls will be delegated to all the elements that the controller contains passed to constructor.
 * 
 * For the sensors to finish pulling data use:
 * - {@link AlarmSensorPullingController} for a precise accuracy of the pulling specially for low pulling intervals
 * - {@link HandlerSensorPullingController} to not rely on alarm and deliver the finish message in a more economic way
 * 
 */
public class MainSensorPullingController implements SensorPullingController {

	/**
	 * Fixed-size list backed by the constructor arguments. Calls go to the controllers in the
	 * order they were passed.
	 */
	private List<SensorPullingController> sensorPullingControllers;

	/**
	 * Initialise new MainSensorPullingController.
	 * @param sensorPullingControllers controllers to use
	 */
	public MainSensorPullingController(SensorPullingController... sensorPullingControllers) {
		// With no arguments, start and stop do nothing.
		this.sensorPullingControllers = Arrays.asList(sensorPullingControllers);
	}

	@Override
	public void start(SparseArray<Set<SensorComponentType>> sensorsByPullingIntervals) {
		for (SensorPullingController sensorPullingController : sensorPullingControllers) {
			// Every controller gets the same array instance. A controller that changes it affects
			// the others.
			sensorPullingController.start(sensorsByPullingIntervals);
		}
	}

	@Override
	public void stop() {
		for (SensorPullingController sensorPullingController : sensorPullingControllers) {
			sensorPullingController.stop();
		}
	}
}
