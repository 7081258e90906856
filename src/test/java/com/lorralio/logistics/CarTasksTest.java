package com.lorralio.logistics;

import static org.junit.Assert.assertEquals;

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

    static class Done implements BaseTask.TaskCallback {
        TaskResult result;

        public void taskStart() {
        }

        public void taskFinish(TaskResult result) {
            this.result = result;
        }
    }

    private static TaskResult run(BaseTask task, Done done, String... params) {
        task.execute(params);
        waitFor(() -> done.result != null);
        return done.result;
    }

    private static String car(CarInfo car) {
        return car.getId() + " " + ReflectionHelpers.getField(car, "licenseplateNum") + " "
                + ReflectionHelpers.getField(car, "lo") + "," + ReflectionHelpers.getField(car, "la");
    }

    @Test
    public void carListGivesTheUsersCarsWithTheirPositionSplit() throws Exception {
        loginAs("13800000001", "320100", "10");
        Done done = new Done();
        TaskResult result = run(new DoCarListTask(done, app), done);
        assertEquals(0, result.statusCode);
        @SuppressWarnings("unchecked")
        List<CarInfo> cars = (List<CarInfo>) result.data;
        assertEquals(2, cars.size());
        assertEquals("1 苏A12345 " + 118.796877f + "," + 32.060255f, car(cars.get(0)));
        assertEquals("2 苏A54321 " + 120.155070f + "," + 30.274085f, car(cars.get(1)));
    }

    @Test
    public void changeStateSendsTheNewStateOfThePlate() throws Exception {
        loginAs("13800000001", "320100", "10");
        Done done = new Done();
        run(new DoChangeStateTask(done, app), done, "重车", "苏A12345");
        JSONObject car = new JSONObject(new UrlHelper(app).CarList()).getJSONArray("result").getJSONObject(0);
        assertEquals("苏A12345 重车", car.getString("licenseplateNum") + " " + car.getString("currentState"));
    }

    /** Each position in the answer was read on the worker thread, which has no Looper of its own. */
    @Test
    public void locationTaskFinishesWithPositionsInTheAnswer() throws Exception {
        loginAs("13800000001", "320100", "10");
        Done done = new Done();
        LocationTask task = new LocationTask(done, app);
        run(task, done, "1,2");
        assertEquals(Map.of("la", "30.274085", "lo", "120.155070"), ReflectionHelpers.getField(task, "loc"));
    }
}
