/*
 * Builds each level from parallel static tables and resolves collisions for it. createLevel takes
 * the row for a level number and places the player's ball from ballPos and the other balls from
 * levelData. It turns obstacleData into closed polygon shapes and sets the shot allowance from
 * shotData. checkCollisions is called each frame after positions move: it trades velocity
 * components between overlapping balls, then lets every obstacle shape handle the whole ball list.
 */
package com.bravetor.topik;

import com.fenrera.Game;
import com.fenrera.GameView;
import com.fenrera.Line;
import com.fenrera.Vector3;

import java.util.ArrayList;

public class Level {

	// tries
	static int[] shotData = {2,2,2, 1,2,2, 1,1, 3,4,5,5,5, 1,1,4,5, 1,1,3, 1,1,1,3, 7,6,8,9};
	/**
	 * Start x,y of the player's ball, one pair per level; each of the four tables has 28 rows, and
	 * a level number indexes the same row in all of them.
	 */
	static int[][] ballPos = { {155,305}, {160,300}, {148,335}, {163,344}, {159,351}, {156,351}, {162,351},
	{210,355}, {155,374}, {160,345}, {162,359}, {155,372}, {162,381}, {203,365}, {203,365},
	{166,345}, {160,220}, {166,352}, {166,352}, {160,330}, {160,320}, {160,330}, {200,320},
	{265,323}, {162,381}, {163,381}, {163,381}, {163,381} };

	// non-focused balls
	static int[][][] levelData = {
		{{103,143},{202,181}},
		{{30,30},{285,30}},
		{{117,136},{192,105},{201,210}},
		{{224,188},{102,189}},
		{{223,143},{103,143}},
		{{233,143},{93,143}},
		{{102,142}, {109,235}},
		{{75,80},{150,80}},
		{{246,270},{246,97},{81,97},{81,270}},
		{{236,240},{236,95},{91,95},{91,240}},
		{{246,181},{163,67},{81,181}},
		{{246,270},{254,149},{156,96},{50,150},{66,270}},
		{{232,315},{238,104},{80,104},{95,315}},
		{{205,65}},
		{{235,57},{166,57}},
		{{280,180},{240,30},{75,30},{40,180}},
		{{265,70},{265,345},{45,335},{45,70}},
		{{151,55}},
		{{105,39},{161,70}},
		{{160,200},{160,125},{160,50}},
		{{160,200},{210,110},{105,110}},
		{{200,250},{200,140},{200,35},{120,190},{120,80}},
		{{241,219},{225,163},{181,119},{121,115},{75,155}},
		{{219,180},{150,79},{73,56}},
		{{71,96},{237,102},{168,217},{281,232},{80,359}},
		{{71,96},{237,102},{168,217},{281,232},{80,359}},
		{{269,407},{60,407},{261,314},{69,314},{239,103},{80,104},{164,127}},
		{ {268,403}, {269,263}, {277,88}, {163,35}, {187,157}, {133,277}, {58,383}, {57,201}, {58,88}}};
	
	/**
	 * Each polygon is a flat list x1,y1,x2,y2,… of corners in drawing order, and an empty row
	 * means the level has no obstacles.
	 */
	static int[][][] obstacleData = { 
		{}, {}, {}, 
		{{114,100 , 213,100, 213,123, 114,123}},
		{{92,220, 234,220, 234,242, 92,242}},
		{{144,108, 167,108, 167,228, 144,228}},
		{{153,153,234,153,234,234}},
		{{50,140, 165,255,50,255,}, {150,140,260,140,260,255}},
		{{137,168, 182,168, 182,213, 137,213}},
		{{160,60, 175,150, 260,167, 175,186, 160,275, 141,186, 60,167, 141,150}},
		{{212,249,280,249,280,264,212,264}, {48,249,115,249,115,264,48,264}, {110,110, 210,110, 160,160}},
		{{135,243, 123,205, 159,183, 189,206, 177,243}},
		{{160,177, 93,244, 76,227, 160,143, 246,229, 229,246}},
		{{50,110,160,110,75,200,160,285,50,285}, {255,110, 255,285, 167,200}},
		{{50,110,160,110,75,200,160,285,50,285}, {255,110, 255,285, 167,200}},
		{{240,75, 240,240, 75,240, 75,75}},
		{ {206,134, 312,240, 299,252, 193,146}, {237,263, 250,275, 145,385, 132,372}, {130,294, 118,306, 12,198, 23,186}, {197,61, 92,170, 81,160, 185,51} },
		{ {147,132, 147,112, 300,112, 300,280, 275,280, 275,132}, {42, 73, 61, 73, 61,224, 195,224, 196, 246, 42, 246} },
		{ {147,132, 147,112, 300,112, 300,280, 275,280, 275,132}, {42, 73, 61, 73, 61,224, 195,224, 196, 246, 42, 246} },
		{ {195,25,285,25,285,230,195,230}, {35,25,125,25,125,230,35,230} },
		{}, {}, {}, {{195,80, 300,80, 300,220}, {115,105, 200,225, 33,225}}, 
		{ {204,267, 219,256, 247,295, 232,306}, {257,176, 297,151, 307,167, 266,192}, {137,86, 139,68, 186,75,184,93}, 
			{64,151, 112,157, 109,175, 61,170}, {61,264, 78,256, 98,300, 79,308} },
		{{199,259, 254,280, 237,319}, {234,161, 302,145, 267,191}, {123,54, 189,74, 185,98, 146,98},
			{105,148, 162,171, 115,163, 63,193}, {77,253, 107,326, 56,327} },
		{{160,228, 184,280, 160,333, 136,280}, {216,174, 251,207, 238,220, 205,187}, {105,174, 117,187, 81,220, 69,206}}, 
		{}, };
			
	ArrayList<Ball> balls = new ArrayList<Ball>();
	ArrayList<Shape> obstacles = new ArrayList<Shape>();
	Ball ball;
	/**
	 * Shots left in this level; the game lowers it by one on each release.
	 */
	int shots;
	
	private Level(Ball ball, ArrayList<Ball> balls, ArrayList<Shape> obstacles, int shots) {
		this.ball = ball;
		this.balls = balls;
		this.obstacles = obstacles;
		this.shots = shots;
	}

	public static Level createLevel(int no) {

		// Numbers at or past the table length fall back to the final level, so 40 becomes 27.
		if(no >= levelData.length)
			no = levelData.length - 1;

		ArrayList<Ball> balls = new ArrayList<Ball>();
		ArrayList<Shape> obstacles = new ArrayList<Shape>();
		Ball ball;

		balls.clear();

		// main ball
		ball = new Ball(PailardGame.ballRadius, new Vector3(ballPos[no][0], ballPos[no][1], 0));
		// Replaces the image the Ball constructor set, so the player's ball looks different; it is
		// also element 0 of balls.
		ball.image = GameView.getImage(R.drawable.r1);
		balls.add(ball);

		// balls for level
		int[][] curLevelData = levelData[no];
		for(int[] coord : curLevelData) {
			balls.add(new Ball(PailardGame.ballRadius, new Vector3(coord[0], coord[1],0)));
		}

		int[][] curObsData = obstacleData[no];
		for(int[] obs : curObsData) {
			ArrayList<Line> surround = new ArrayList<Line>();
			// Joins consecutive corners into edges: for four corners a,b,c,d stored as 8 numbers,
			// i runs 0, 2, 4 and gives a-b, b-c and c-d.
			for(int i=0; i < obs.length-2; i+=2) {
				surround.add(new Line(obs[i], obs[i+1], obs[i+2], obs[i+3]));
			}
			// Closes the polygon with the edge from the last corner back to the first, d-a in that
			// example, so a triangle gets three edges.
			surround.add(new Line(obs[obs.length-2], obs[obs.length-1], obs[0], obs[1]));
			obstacles.add(new Shape(surround));
		}

		return new Level(ball, balls, obstacles, shotData[no]);
	}

	public void checkCollisions(float dt) {
		// Each unordered pair is tested once because j starts after i, so n balls need n(n-1)/2
		// checks.
		for(int i=0; i < balls.size(); i++) {
			for(int j=i + 1; j < balls.size(); j++) {
				Ball b1, b2;
				b1 = balls.get(i);
				b2 = balls.get(j);
				if(b1.collides(b2)) {
					Vector3 dist = new Vector3(b1.pos);
					dist.subtract(b2.pos);
					// Each ball's velocity is projected onto dist, the vector between the two
					// centres.
					Vector3 normalVel = b1.vel.projection(dist);
					Vector3 normalVel2 = b2.vel.projection(dist);
					Vector3 nextPos1, nextPos2;
					nextPos1 = new Vector3(b1.pos);
					nextPos2 = new Vector3(b2.pos);
					nextPos1.add(normalVel.multiplied(dt));
					nextPos2.add(normalVel2.multiplied(dt));
					Vector3 dist2 = new Vector3(nextPos1);
					dist2.subtract(nextPos2);
					// Both centres are moved one step along those projected parts only; if that
					// would leave them farther apart, the pair is already separating and is
					// skipped, which keeps overlapping balls from bouncing again every frame.
					if(dist.length() < dist2.length()){
						continue;
					}

					// The balls swap their projected parts, each dropping its own and taking the
					// other's: a ball moving (100,0) straight into a resting one stops, and the
					// other leaves at (100,0).
					b1.vel.subtract(normalVel);
					b2.vel.add(normalVel);
					b2.vel.subtract(normalVel2);
					b1.vel.add(normalVel2);
					// The player's ball keeps its image, while each other ball in the pair toggles
					// its transformed state on every hit.
					if(b1 != ball)
						b1.flipImage();
					if(b2 != ball)
						b2.flipImage();
					// Any vibration failure is printed and ignored, so it cannot abort collision
					// handling.
					try {
						if(PailardGame.vibrationActive)
							Game.vibrator.vibrate(30);
					} catch(Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		// Obstacles are handled after all ball pairs, and each shape receives the whole list and
		// dt.
		for(Shape obs : obstacles) {
			obs.collides(balls, dt);
		}
	}// end of checkCollisions
}
