/*
 * Declares the Retrofit service for the easy-training endpoints and a static factory that builds
 * it through the inherited retrofit helper. Each call posts form-encoded fields to a URL whose
 * leading host segment the caller passes on every call, so one service object can target different
 * servers. Read calls map the response to the training model types, and both save calls map it to
 * BaseModel2. Every method returns an unexecuted Call that the caller must execute or enqueue.
 */
package jalveno.inbody2014.inbody.http;

import jalveno.inbody2014.inbody.core.model.BaseModel2;
import jalveno.inbody2014.inbody.core.model.TrainningDataModel;
import jalveno.inbody2014.inbody.core.model.TrainningRawDataModel;
import jalveno.inbody2014.inbody.core.model.TrainningTargetsModel;
import jalveno.inbody2014.inbody.core.model.TrainningVideoModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Holds no state of its own; it only exposes typed service factories over HttpBaseService.
 */
public class Http extends HttpBaseService {

	/**
	 * Passes IEasy.class and the given TYPE unchanged to the inherited retrofit method, which
	 * decides what TYPE selects. Because every host path parameter is declared encoded, Retrofit
	 * inserts the host text as given, so a value such as a scheme plus domain keeps its slashes
	 * unescaped.
	 */
	public static IEasy easyTraining(TYPE type) {
		return retrofit(IEasy.class, type);
	}

	// 인터페이스
	public interface IEasy {
		// 트레이닝 정보
		@FormUrlEncoded
		@POST("{host}/Exe/EasyTrainning/GetEasyTrainningData")
		Call<TrainningDataModel> getTrainingData(@Path(value = "host", encoded = true) String host,
                                                 @Field("UID") String uid,
                                                 @Field("ExeDate") String exe_date,
                                                 @Field("Language") String Language);

		// 트레이닝 컨텐츠 정보
		@FormUrlEncoded
		@POST("{host}/Exe/EasyTrainning/GetEasyTrainningVideo")
		Call<TrainningVideoModel> getTrainingVideo(@Path(value = "host", encoded = true) String host,
				@Field("UID") String uid);

		// 트레이닝 정보 저장
		@FormUrlEncoded
		@POST("{host}/Exe/EasyTrainning/SetEasyTrainningData")
		Call<BaseModel2> setTrainingData(@Path(value = "host", encoded = true) String host,
				@Field("Data") String data);

		// 트레이닝 목표 저장
		@FormUrlEncoded
		@POST("{host}/Exe/EasyTrainning/SetEasyTrainningTargets")
		Call<BaseModel2> setTrainingTargets(@Path(value = "host", encoded = true) String host,
				@Field("Data") String data);

		// 트레이닝 목표 조회
		@FormUrlEncoded
		@POST("{host}/Exe/EasyTrainning/GetEasyTrainningTargets")
		Call<TrainningTargetsModel> getTrainingTargets(@Path(value = "host", encoded = true) String host,
				@Field("UID") String uid,
				@Field("SyncDatetime") String sync_datetime,
				@Field("CurrentIndex") String current_index,
				@Field("NumberPerData") String number_per_data,
				@Field("Language") String Language);

		// 트레이닝 원시 데이터 조회
		@FormUrlEncoded
		@POST("{host}/Exe/EasyTrainning/GetEasyTrainningRawData")
		Call<TrainningRawDataModel> getRawData(@Path(value = "host", encoded = true) String host,
				@Field("SyncDatetime") String sync_datetime,
				@Field("CurrentIndex") String current_index,
				@Field("NumberPerData") String number_per_data,
				@Field("Language") String Language);
	}
}
