package de.melvono.games.nexusdefense.gameobject.projectiles;

public class ProjectileTrajectory {
	// Ballistische Daten des Projektils (Anfangsgeschwindigkeit, Winkel, Masse)
	double velocityInit;
	double angle;
	double m = 10;
	
	// Zielkoordinaten
	int targetX = 0;
	int targetY = 0;
	
	// Berechnete Daten (anfängliche Wurfweite/höhe, Gamma)
	double x0, y0, gamma;
	
	// Zeitinkrement, welches durch jeden Frame erhöht wird
	double t, t0;
	double timeIncrease = 660;
	
	// Aktuelle x,y-Koordinaten der Flugbahn
	double x, y;
	
	int frequency;
	
	boolean hit;
	
	static final double g = -9.81d;
	
	/**
	 * Dient für Punkt-zu-Punkt-Flugsimulationen; Initialisiert den Zeitcounter und berechnet die Anfangskoordinaten
	 */
	public void init() {
		hit = false;
		double vx0 = velocityInit * Math.cos(angle);
		// Needs setVelocity and setAngle first. With angle 0, vy0 is 0 and the steps below have no
		// vertical speed to work with.
		double vy0 = velocityInit * Math.sin(angle);
		
		t = 0;
		// Time to rise and fall back to launch height. For example, vy0 = 9.81 gives t0 = 2.
		t0 = 2 * vy0 / Math.abs(g);
		
		x0 = t0 * vx0;
		y0 = t0 * vy0;
		
		x = 0;
		y = 0;
		
		// Works out to 2 whenever vy0 is nonzero, so the normalized height y = t − t² is 0 at t =
		// 0 and at t = 1.
		gamma = -g * t0 / vy0;
	}
	
	/**
	 * Simuliert die Flugbahn in kleineren Sprüngen, in denen jeweils auf Treffer geprüft wird
	 * @param n Anzahl der Zwischenschritte pro Update
	 */
	public void setFrequency(int n) {
		if(n > 0) frequency = n;
	}
	
	public void setTargetX(int x) {
		targetX = x;
	}
	
	public void setTargetY(int y) {
		targetY = y;
	}
	
	public void update(long timeElapsed) {
		double tx = t;
		// With frequency still 0, no substep runs and no hit is checked.
		for(int i=0;i<frequency;i++) {
			// Aktuelle Koordinaten berechnen
			x = tx;
			y = tx - gamma * 0.5 * tx * tx;
			// Normalized-time substep. For example, 33 ms / 660 / 5 substeps = 0.01.
			tx = tx + timeElapsed / timeIncrease / frequency;
			
			// A hit needs both coordinates within ±1 pixel of the target after truncating to int.
			if(((int)(y * y0) >= targetY-1 && (int)(y * y0) <= targetY+1)
			&& ((int)(x * x0) >= targetX-1 && (int)(x * x0) <= targetX+1)) {
				hit = true;
				return;
			}
		}
		
		// x and y keep the start of this interval, while t advances by the whole step.
		x = t;
		y = t - gamma * 0.5 * t * t;
		t = t + timeElapsed / timeIncrease;
	}
	
	public double getX() {
		return x * x0;
	}
	
	public double getY() {
		return y * y0;
	}
	
	public double getNextX() {
		double _t = t + 0.010;
		return _t * x0;
	}
	
	public double getNextY() {
		double _t = t + 0.010;
		return (_t - 0.5 * gamma * _t * _t) * y0;
	}
	
	public boolean wasHit() {
		return hit;
	}
	
	/**
	 * Muss gesetzt werden
	 * @param n Anfangsgeschwindigkeit, nur Werte größer 0
	 */
	public void setVelocity(double n) {
		if(n > 0) velocityInit = n;
	}
	
	/**
	 * Muss gesetzt werden
	 * @param n In Radianten
	 */
	public void setAngle(double n) {
		angle = n;
	}
	
	/**
	 * Nicht notwendig
	 * @param n Masse des Projektils
	 */
	public void setMass(double n) {
		m = n;
	}
}
