package stubs.server;

/**
 * Stand-in for the app's backend: the one place where each domain's endpoints are registered.
 * A domain is a class with a static register(Router) that adds its routes; add one line here.
 */
final class Endpoints {

	private Endpoints() {
	}

	static Router all() {
		Router router = new Router();
		AccountEndpoints.register(router);
		StartupEndpoints.register(router);
		ChallengeEndpoints.register(router);
		ChallengeTeamEndpoints.register(router);
		ChallengeRankEndpoints.register(router);
		ChatEndpoints.register(router);
		WtaEndpoints.register(router);
		FoodEndpoints.register(router);
		ExerciseEndpoints.register(router);
		SleepEndpoints.register(router);
		ReportEndpoints.register(router);
		InBodyEndpoints.register(router);
		WatchEndpoints.register(router);
		EasyTrainingEndpoints.register(router);
		AssessmentEndpoints.register(router);
		ProfileEndpoints.register(router);
		MemberEndpoints.register(router);
		return router;
	}
}
