/*
 * Runs the car tasks against the backend after loginAs with registration type "10". It covers the
 * list task run twice, the state change for a listed and an unlisted plate, and the location task
 * for two ids. Each test waits for the task callback through run.
 */
package com.lorralio.logistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.lorralio.logistics.model.CarInfo;
import com.lorralio.logistics.task.BaseTask;
import com.lorralio.logistics.task.DoCarListTask;
import com.lorralio.logistics.task.DoChangeStateTask;
import com.lorralio.logistics.task.LocationTask;
import com.lorralio.logistics.task.TaskResult;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class CarTasksTest extends AppTestBase {

    /**
     * Stores the result handed to taskFinish; run waits until it is non-null.
     */
    static class Done implements BaseTask.TaskCallback {
        TaskResult result;

        public void taskStart() {
        }

        public void taskFinish(TaskResult result) {
            this.result = result;
        }
    }

    /**
     * The params become the task's execute arguments.
     */
    private static TaskResult run(BaseTask task, Done done, String... params) {
        task.execute(params);
        waitFor(() -> done.result != null);
        return done.result;
    }

    /**
     * Plate and coordinates are read by reflection, because CarInfo has a getter only for id. The
     * output puts lo before la.
     */
    private static String car(CarInfo car) {
        return car.getId() + " " + ReflectionHelpers.getField(car, "licenseplateNum") + " "
                + ReflectionHelpers.getField(car, "lo") + "," + ReflectionHelpers.getField(car, "la");
    }

    @Test
    public void carListGivesTheUsersCarsWithTheirPositionSplit() throws Exception {
        loginAs("13800000001", "320100", "10");
        Done first = new Done();
        // A first run fills the application's list, so the run below is a reload.
        run(new DoCarListTask(first, app), first);
        Done done = new Done();
        TaskResult result = run(new DoCarListTask(done, app), done);
        assertEquals(0, result.statusCode);
        @SuppressWarnings("unchecked")
        List<CarInfo> cars = (List<CarInfo>) result.data;
        // a reload replaces the application's list, so each car is there once
        assertSame(cars, app.getLists());
        assertEquals(2, cars.size());
        // The expected text uses the same float literals, so it matches the stored floats' own
        // formatting.
        assertEquals("1 苏A12345 " + 118.796877f + "," + 32.060255f, car(cars.get(0)));
        assertEquals("2 苏A54321 " + 120.155070f + "," + 30.274085f, car(cars.get(1)));
    }

    @Test
    public void changeStateSendsTheNewStateOfThePlate() throws Exception {
        loginAs("13800000001", "320100", "10");
        Done done = new Done();
        // The arguments are the new state first, then the plate.
        assertEquals(0, run(new DoChangeStateTask(done, app), done, "重车", "苏A12345").statusCode);
        // Reads the backend's car list directly to see the stored state of the first car.
        JSONObject car = new JSONObject(new UrlHelper(app).CarList()).getJSONArray("result").getJSONObject(0);
        assertEquals("苏A12345 重车", car.getString("licenseplateNum") + " " + car.getString("currentState"));
        Done unknown = new Done();
        // A plate not in the user's list gives status 1.
        assertEquals(1, run(new DoChangeStateTask(unknown, app), unknown, "空车", "苏Z00000").statusCode);
    }

    /** Each position in the answer was read on the worker thread, which has no Looper of its own. */
    @Test
    public void locationTaskFinishesWithPositionsInTheAnswer() throws Exception {
        loginAs("13800000001", "320100", "10");
        Done done = new Done();
        // The ids go in as one comma-joined string.
        TaskResult result = run(new LocationTask(done, app), done, "1,2");
        assertEquals(0, result.statusCode);
        // One map per id, in request order, with la and lo as strings rather than numbers.
        assertEquals(List.of(Map.of("la", "32.060255", "lo", "118.796877"), Map.of("la", "30.274085", "lo", "120.155070")),
                result.data);
    }
}
